/*
 * Screen delegate that shows the group session layout; after the base widget setup it calls
 * setPaddingTop and keeps the host activity as mContext.
 */
package com.bralaria.cyl.findnurse.ui.specialist.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class GroupSessionDelegate extends BaseDelegate {
    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        setPaddingTop();

        mContext=getActivity();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_group_session;
    }
}
