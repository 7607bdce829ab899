package com.bralaria.cyl.findnurse.ui.widgets.recyclerview;

/**
 * Row long press of a {@link BaseQuickAdapter}: the row's item and its adapter position.
 */
public interface OnItemLongClickListener<T> {

    void onItemLongClick(T item, int position);
}
