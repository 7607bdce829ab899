/*
 * Screen delegate for membership coupons whose toolbar title is not fixed but read from the
 * launching Intent's "title" extra during initWidget.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.content.Intent;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * @ Describe :  会员优惠券
 */
public class MembershipCouponDelegate extends BackToolbarDelegate {


    private String title;
    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        Intent intent=getActivity().getIntent();
        // If the caller sent no "title" extra, getStringExtra returns null and that null goes
        // straight to setTitle.
        title=intent.getStringExtra("title");
        setTitle(title);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_membership_coupon;
    }
}
