/*
 * Shows activity_prove under a back-button toolbar and does nothing beyond the base setup and
 * storing the activity as context.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

public class ProveDelegate extends BackToolbarDelegate {
    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_prove;
    }
}
