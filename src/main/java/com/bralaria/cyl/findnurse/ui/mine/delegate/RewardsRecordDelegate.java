/*
 * Shows the rewards-record screen with a back button and the title 奖励记录, using the
 * activity_rewards_record layout.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class RewardsRecordDelegate extends ToolbarDelegate {
    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("奖励记录");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_rewards_record;
    }
}
