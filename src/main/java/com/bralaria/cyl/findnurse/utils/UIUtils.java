/*
 * Gathers resource lookups and pixel conversions. Color, string and Resources lookups go to
 * CodeUtils, and the dimension methods read through that same Resources object, while screen sizes
 * and dp/px conversions use the display metrics of the context passed in.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * @描述: 资源与屏幕尺寸工具，资源读取交给 CodeUtils
 */
public class UIUtils {

    public static Resources getResources() {
        return CodeUtils.getResources();
    }

    public static int getIdColor(int id) {
        return CodeUtils.getIdColor(id);
    }

    public static String getIdString(int id) {
        return CodeUtils.getIdString(id);
    }

    /**
     * 尺寸，单位 px（带小数）
     */
    public static float getIdDimen(int id) {
        return getResources().getDimension(id);
    }

    /**
     * 尺寸，单位 px（取整）
     */
    public static int getIdDimenOfPx(int id) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 pixel for any non-zero
        // size.
        return getResources().getDimensionPixelSize(id);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2Px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dip2Px(context, dp);
    }

    public static int px2dip(Context context, int px) {
        // Same rounding the other way, e.g. 28 px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
