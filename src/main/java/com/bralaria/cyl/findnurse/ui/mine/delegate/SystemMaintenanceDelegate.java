/*
 * System maintenance screen: sets only the title and the activity_system_maintenance layout, and
 * unlike its sibling screens never calls setShowLeft.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class SystemMaintenanceDelegate extends ToolbarDelegate {

    @Override
    public void initWidget() {
        setTitle("系统维护");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_system_maintenance;
    }

}
