/*
 * Supplies the service-order payment screen's layout and, after the base toolbar setup, keeps the
 * hosting activity as its context.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * 支付 服务单
 */
public class PaymentServiceOrderDelegate extends BackToolbarDelegate {
    private Context mContext;
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_payment_service_order;
    }
    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
    }
}
