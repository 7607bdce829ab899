/*
 * Delegate for the microclass video screen; it names the root layout resource and, during widget
 * setup, keeps the host activity as its Context.
 */
package com.bralaria.cyl.findnurse.ui.specialist.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class MicroclassVideoDelegate extends BaseDelegate {

    private Context mContext;


    @Override
    public void initWidget() {
        super.initWidget();
        // Assigned only after the base setup has run, so the activity is read at widget setup
        // rather than at construction.
        mContext = getActivity();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_microclass_video;
    }
}
