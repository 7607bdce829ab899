/*
 * Shows the account-deletion confirmation screen under a back-button toolbar, titled 注销账号, after
 * the base setup runs.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

public class SecondaryConfirmationDelegate extends BackToolbarDelegate {
    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("注销账号");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_secondary_confirmation;
    }
}
