/*
 * Screen delegate for the invitation reward page: initWidget gives the toolbar a fixed title, and
 * getRootLayoutId names the layout the screen uses.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * @ Describe : 邀请有礼
 */
public class InvitationDelegate extends ToolbarDelegate {

    @Override
    public void initWidget() {
        //初始化
        setShowLeft();
        setTitle("邀请有礼");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_invitation;
    }
}
