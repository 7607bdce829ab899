/*
 * Shows the service-log screen. It only enables the toolbar's left button and inflates its layout.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * @Describe 服务日志
 */
public class ServiceLogDelegate extends ToolbarDelegate {

    @Override
    public void initWidget() {
        setShowLeft();

    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_service_log;
    }
}
