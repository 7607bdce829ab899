/*
 * Sets up the feedback screen: shows the back button, titles it 意见反馈 and inflates
 * activity_feedback, with no further logic.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class FeedbackDelegate extends ToolbarDelegate {


    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("意见反馈");

    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_feedback;
    }
}
