/*
 * Tells whether WeChat is installed by asking the package manager for its package info; a lookup
 * miss means not installed.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * @描述: 判断第三方应用是否安装（Android 11 起需在清单 <queries> 中声明包名）
 */
public class IsAppInstalled {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
