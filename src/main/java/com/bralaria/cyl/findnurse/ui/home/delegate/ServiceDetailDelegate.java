/*
 * Supplies the service detail layout, runs the inherited initialization, then calls setPaddingTop;
 * no listeners are attached.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class ServiceDetailDelegate extends BaseDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_service_detail2;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setPaddingTop();
    }
}
