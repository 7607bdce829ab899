/*
 * Shows the complaint and report screen, setting up base widgets and then a left toolbar button
 * and a fixed title.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class ComplainreportDelegate extends ToolbarDelegate {
    @Override
    public void initWidget() {
        super.initWidget();
        setShowLeft();
        setTitle("投诉举报");

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_complaint_report;
    }
}
