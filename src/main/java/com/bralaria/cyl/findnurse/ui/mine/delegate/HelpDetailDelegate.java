/*
 * Sets up the help detail screen: shows the back button but sets no title here, and inflates
 * activity_help_detail.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * 帮助详情
 */
public class HelpDetailDelegate extends ToolbarDelegate {


    @Override
    public void initWidget() {
        setShowLeft();
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_help_detail;
    }
}
