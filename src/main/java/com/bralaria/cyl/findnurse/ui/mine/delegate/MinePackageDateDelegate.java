/*
 * Detail screen that shows only a back button and the fixed title 详情 over its layout; nothing is
 * loaded here.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class MinePackageDateDelegate extends ToolbarDelegate {
    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("详情");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_mine_package_date;
    }
}
