/*
 * Supplies its layout to the base delegate and runs only the inherited initialization, with no
 * widgets or listeners of its own.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class GetCouponDelegate extends BaseDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_usablecoupon;
    }

    @Override
    public void initWidget() {
        super.initWidget();

    }
}
