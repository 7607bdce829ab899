/*
 * Sets up the coupon claim screen: runs the base toolbar setup, keeps the activity as mContext,
 * titles the page 领取优惠券 and inflates activity_get_plus_record2.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * 领取优惠券
 */
public class GetPlusRecordDelegate extends BackToolbarDelegate {
    private Context mContext;
    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("领取优惠券");
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_get_plus_record2;
    }
}
