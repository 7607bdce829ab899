/*
 * Supplies the fragment_studio layout for the studio fragment and keeps the hosting activity as
 * its context; it binds no widgets.
 */
package com.bralaria.cyl.findnurse.ui.studio.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class StudioFragmentDelegate extends BaseDelegate {

    private Context mContext;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_studio;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();


    }
}
