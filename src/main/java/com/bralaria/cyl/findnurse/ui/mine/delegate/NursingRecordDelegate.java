/*
 * Shows the nursing record detail layout under a toolbar with a back button and a fixed title.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class NursingRecordDelegate extends ToolbarDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_nursing_record;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("护理记录详情");
    }
}
