/*
 * Fingerprint-login settings screen: calls setShowLeft, sets the title and supplies
 * activity_setting_forget_password; no views are bound.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class SettingForgetPasswordDelegate extends ToolbarDelegate {

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("设置指纹登录");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_setting_forget_password;
    }
}
