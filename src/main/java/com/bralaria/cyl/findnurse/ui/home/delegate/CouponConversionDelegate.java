/*
 * Sets up the coupon redemption screen by inflating its layout, running the base setup, then
 * enabling the toolbar's left button and setting the title.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * 兑换优惠券
 */
public class CouponConversionDelegate extends ToolbarDelegate {


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_coupon_conversion;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setShowLeft();
        setTitle("兑换优惠券");
    }
}
