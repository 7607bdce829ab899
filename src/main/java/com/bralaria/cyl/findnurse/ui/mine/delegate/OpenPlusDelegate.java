/*
 * Shows the gold PLUS membership opening layout under a toolbar with a back button and a fixed
 * title.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class OpenPlusDelegate extends ToolbarDelegate {

    private Context mContext;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_open_plus;
    }

    @Override
    public void initWidget() {
        // The base toolbar setup runs first so that the back button and title set here are applied
        // on top of it.
        super.initWidget();
        mContext = getActivity();
        setShowLeft();
        setTitle("开通金牌PLUS会员");

    }

}
