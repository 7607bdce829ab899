/*
 * Shows the address detail screen under a toolbar with a back button, using the address detail
 * layout and keeping the hosting activity as its context.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

public class AddressDetailDelegate extends BackToolbarDelegate {

    private Context mContext;


    @Override
    public void initWidget() {
        super.initWidget();
        mContext=getActivity();

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_address_detail;
    }
}
