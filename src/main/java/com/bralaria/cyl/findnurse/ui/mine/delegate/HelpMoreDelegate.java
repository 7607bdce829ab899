/*
 * Sets up a screen on the plain base delegate: applies setPaddingTop, sets no toolbar title, and
 * inflates activity_help_more.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class HelpMoreDelegate extends BaseDelegate {


    @Override
    public void initWidget() {
        setPaddingTop();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_help_more;
    }
}
