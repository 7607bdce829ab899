/*
 * Sets up the help and feedback screen: shows the back button, titles it 帮助和意见反馈 and inflates
 * activity_help.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * 帮助
 */
public class HelpDelegate extends ToolbarDelegate {


    @Override
    public void initWidget() {

        setShowLeft();
        setTitle("帮助和意见反馈");

    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_help;
    }
}
