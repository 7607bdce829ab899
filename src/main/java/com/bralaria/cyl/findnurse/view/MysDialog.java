package com.bralaria.cyl.findnurse.view;

import android.view.View;

/**
 * Row callback of {@link AdapterDialog}: the tapped row view (its text is in R.id.text) and its
 * position in the list.
 */
public interface MysDialog {

    void setContent(View v, int position);
}
