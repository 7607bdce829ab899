/*
 * Supplies the combined-package list screen's layout and sets its toolbar title on top of the base
 * back-toolbar setup.
 */
package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * 组合包列表
 */
public class CombinedPackageListDelegate extends BackToolbarDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("组合包列表");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_combined_package_list;
    }
}
