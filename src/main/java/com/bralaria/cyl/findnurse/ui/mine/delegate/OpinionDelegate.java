/*
 * Shows the guidance suggestion layout under a toolbar with a back button and a fixed title.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class OpinionDelegate extends ToolbarDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_opinion;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("指导建议");

    }
}
