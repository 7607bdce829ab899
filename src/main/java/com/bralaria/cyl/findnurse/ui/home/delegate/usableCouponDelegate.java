/*
 * Supplies the fragment_usablecoupon layout as the root view; widget setup only runs the base
 * class's own setup.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class usableCouponDelegate extends BaseDelegate {

    @Override
    public void initWidget() {
        super.initWidget();


    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_usablecoupon;
    }
}
