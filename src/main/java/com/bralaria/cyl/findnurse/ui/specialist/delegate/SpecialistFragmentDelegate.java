/*
 * Sets up the specialist tab: it inflates fragment_specialist, adds top padding after the base
 * setup, and keeps the host activity as a context.
 */
package com.bralaria.cyl.findnurse.ui.specialist.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class SpecialistFragmentDelegate extends BaseDelegate {

    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        setPaddingTop();

        mContext = getActivity();
    }

    @Override
    public int getRootLayoutId() {

        return R.layout.fragment_specialist;
    }
}
