/*
 * Only supplies the splash layout; everything else comes from the base delegate.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class SplashDelegate extends BaseDelegate {


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_splash;

    }
}
