package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * 组合包详情
 * <p>
 * The presenter looks up every view itself; this delegate only supplies the layout and the title.
 */
public class CombinedPackageDelegate extends BackToolbarDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("组合包详情");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_combined_package;
    }
}
