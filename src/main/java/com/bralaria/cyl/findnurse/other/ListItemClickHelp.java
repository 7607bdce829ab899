/*
 * Callback that reports a click on one widget inside a list row.
 */
package com.bralaria.cyl.findnurse.other;

import android.view.View;

public interface ListItemClickHelp {

    void onClick(View item, View widget, int position, int which);
}
