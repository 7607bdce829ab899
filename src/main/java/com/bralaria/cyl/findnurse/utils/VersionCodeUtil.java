/*
 * Returns the app's version name by forwarding to AppUtils.getVersionName.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;

/**
 * 旧版“关于我们”使用的版本名称，交给 AppUtils
 */
public class VersionCodeUtil {

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName();
    }
}
