/*
 * Shows the 我的权益 screen with a back button, a title and a fixed layout, loading no data.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * 功能：我的权益
 */

public class MyEquitiesDelegate extends ToolbarDelegate {

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("我的权益");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_my_equities;
    }
}
