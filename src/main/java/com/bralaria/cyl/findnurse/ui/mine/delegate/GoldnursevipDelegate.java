/*
 * Sets up the VIP screen: runs the base toolbar setup, keeps the activity as mContext, titles the
 * page VIP and inflates activity_goldnurse_vip, nothing more.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * VIP页面
 */
public class GoldnursevipDelegate extends BackToolbarDelegate {
    private Context mContext;
    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("VIP");
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_goldnurse_vip;
    }
}
