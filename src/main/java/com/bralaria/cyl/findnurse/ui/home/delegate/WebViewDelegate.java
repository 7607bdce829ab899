/*
 * Only supplies the web view layout to the toolbar base delegate and adds no setup of its own.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class WebViewDelegate extends ToolbarDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_webview;
    }

}
