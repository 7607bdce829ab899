package com.bralaria.cyl.findnurse.ui.widgets.recyclerview;

/**
 * Row tap of a {@link BaseQuickAdapter}: the row's item and its adapter position.
 */
public interface OnItemClickListener<T> {

    void onItemClick(T item, int position);
}
