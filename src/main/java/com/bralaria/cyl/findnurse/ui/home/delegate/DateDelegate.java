/*
 * Supplies its layout and otherwise relies on the base delegate's setup, adding no widgets or
 * listeners.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class DateDelegate extends BaseDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_allairclass;
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }
}
