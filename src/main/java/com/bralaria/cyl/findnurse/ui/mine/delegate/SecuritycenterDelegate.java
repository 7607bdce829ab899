/*
 * Shows the security-center screen: it inflates its layout, shows the toolbar's left button and
 * sets the title, and it has no other behaviour beyond its base delegate.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * @Describe 安全中心
 */
public class SecuritycenterDelegate extends BackToolbarDelegate {

    private Context mContext;

    @Override
    public void initWidget() {
        // The base setup runs before the toolbar changes below, so they apply to the toolbar it
        // has already prepared.
        super.initWidget();
        mContext = getActivity();
        setShowLeft();
        setTitle("安全中心");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_security_center;
    }

}
