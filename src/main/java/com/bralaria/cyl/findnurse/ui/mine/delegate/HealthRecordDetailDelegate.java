/*
 * Sets up the health record detail screen: shows the back button, titles it 健康档案 and inflates
 * activity_health_record_detail, adding no data loading.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * 健康档案详情
 */
public class HealthRecordDetailDelegate extends ToolbarDelegate {
    @Override
    public void initWidget() {

        setShowLeft();
        setTitle("健康档案");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_health_record_detail;
    }
}
