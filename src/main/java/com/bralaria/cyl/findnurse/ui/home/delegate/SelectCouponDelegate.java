/*
 * Sets up the coupon selection screen: base setup, left toolbar button and title, then the coupon
 * title view is marked selected so it starts in its selected state.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class SelectCouponDelegate extends ToolbarDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_select_coupon;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setShowLeft();
        setTitle("选择优惠券");
        get(R.id.tv_coupon_title).setSelected(true);

    }

}
