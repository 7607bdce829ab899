/*
 * Sets up the health record list screen: shows the back button, titles it 健康档案列表 and inflates
 * activity_health_record, without loading data.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * 健康档案列表
 */
public class HealthRecordDelegate extends ToolbarDelegate {
    @Override
    public void initWidget() {

        setShowLeft();
        setTitle("健康档案列表");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_health_record;
    }
}
