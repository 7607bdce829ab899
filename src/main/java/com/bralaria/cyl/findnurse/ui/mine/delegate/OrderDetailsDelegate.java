/*
 * Sets up the order detail screen: the base back-toolbar setup runs first, then the title is set.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

public class OrderDetailsDelegate extends BackToolbarDelegate {

    
    private Context mContext;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("订单详情");
    }
}
