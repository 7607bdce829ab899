/*
 * Sets up the order confirmation screen: it loads its layout and sets the "预约服务" toolbar title,
 * and does nothing else here.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * 确认组合订单
 */

public class CombinedConfirmOrderDelegate extends BackToolbarDelegate {

    private Context mContext;


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_combined_confirm_order;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("预约服务");
    }
}
