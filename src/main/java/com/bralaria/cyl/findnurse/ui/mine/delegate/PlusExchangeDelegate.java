/*
 * Sets up the physical-card exchange screen: it runs the base setup, shows a back button and the
 * title 实体卡兑换, and inflates activity_plus_exchange.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class PlusExchangeDelegate extends ToolbarDelegate {
    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setShowLeft();
        setTitle("实体卡兑换");

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_plus_exchange;
    }
}
