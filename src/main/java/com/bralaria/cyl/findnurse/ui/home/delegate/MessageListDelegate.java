/*
 * Supplies the message list layout; initWidget overrides the base version with an empty body and
 * does not call super.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class MessageListDelegate extends ToolbarDelegate {


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void initWidget() {
    }
}
