/*
 * Provides the layout for this toolbar screen and, after the base setup, keeps the hosting
 * activity in mContext; no listeners are attached.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class FingerprintloginDelegate extends ToolbarDelegate {
    private Context mContext;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_fingerprintlogin;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
    }
}
