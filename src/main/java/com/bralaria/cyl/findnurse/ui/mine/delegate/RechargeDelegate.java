/*
 * Shows the balance top-up screen: it enables the back button, sets the title 余额充值 and inflates
 * activity_recharge.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class RechargeDelegate extends ToolbarDelegate {
    private Context mContext;

    @Override
    public void initWidget() {
        mContext = getActivity();
        setShowLeft();
        setTitle("余额充值");

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_recharge;
    }
}
