/*
 * Supplies the fragment_microclass layout, and during widget setup stores the host activity as a
 * context and calls setPaddingTop.
 */
package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class MicroclassFragmentDelegate extends BaseDelegate {

    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();

        setPaddingTop();

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_microclass;
    }



}
