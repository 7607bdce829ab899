/*
 * Supplies the new service detail layout, runs the base setup, then calls setPaddingTop, as the
 * search and service detail screens also do.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class NewServiceDetailDelegate extends BaseDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_new_service_detail;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setPaddingTop();
    }
}
