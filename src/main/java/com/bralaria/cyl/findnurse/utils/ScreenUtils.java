/*
 * Returns the screen width in pixels by forwarding to UIUtils.getScreenWidth.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;

/**
 * 旧版页面使用的屏幕宽度，交给 UIUtils
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return UIUtils.getScreenWidth(context);
    }
}
