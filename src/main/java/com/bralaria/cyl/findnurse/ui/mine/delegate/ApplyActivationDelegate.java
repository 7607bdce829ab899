/*
 * Shows the apply-for-activation screen, with a left toolbar button and a fixed title over the
 * activation layout.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class ApplyActivationDelegate extends ToolbarDelegate {
    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("申请激活");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_apply_activation;
    }
}
