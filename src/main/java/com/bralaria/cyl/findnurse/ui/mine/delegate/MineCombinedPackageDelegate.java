/*
 * Screen delegate for the user's combined service packages, with a fixed toolbar title set in
 * initWidget and the layout named by getRootLayoutId.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * @ Describe : 我的组合套餐
 */
public class MineCombinedPackageDelegate extends ToolbarDelegate {
    @Override
    public void initWidget() {

        setShowLeft();
        setTitle("我的组合套餐");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_mine_combined_package;
    }
}
