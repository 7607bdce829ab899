/*
 * Gives the fragment its layout and, once base initialisation has run, keeps the hosting activity
 * as its context.
 */
package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class NursespcialistsFragmentDelegate extends BaseDelegate {

    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_nursespcialist;
    }


}
