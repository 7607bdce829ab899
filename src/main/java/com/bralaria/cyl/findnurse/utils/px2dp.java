/*
 * Forwards dp/px conversions to UIUtils, which rounds both directions to the nearest whole number.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;

/**
 * 旧版页面使用的 dp/px 换算，交给 UIUtils
 */
public class px2dp {

    public static int dip2px(Context context, int dp) {
        return UIUtils.dip2Px(context, dp);
    }

    public static int px2dip(Context context, int px) {
        return UIUtils.px2dip(context, px);
    }
}
