/*
 * Reads the app's display name and version from the package manager through
 * MyApplication.mContext, and wipes locally stored login state on sign-out. The getters need
 * mContext to be set before they are called.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.cache.SpUtils;

/**
 * @描述: 应用信息与退出登录
 */
public class AppUtils {

    /**
     * 应用名称（清单中 application 的 label）
     */
    public static String getAppName() {
        Context context = MyApplication.mContext;
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 版本名称（versionName），取不到时为空字符串
     */
    public static String getVersionName() {
        Context context = MyApplication.mContext;
        try {
            // A manifest without versionName gives null here, which becomes an empty string just
            // like a failed lookup.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 清除本地登录状态与用户资料。服务端的退出（end_session）由调用方先行打开。
     */
    public static void exitAppLogin(Context context) {
        // getSp(context) and exist() run before any write; each token, the cookie, the phone and
        // the cached profile and chat keys are then overwritten with empty strings, so these key
        // names must match the ones the login code writes.
        SpUtils.getSp(context);
        SpUtils.exist();
        SpUtils.putIdToken("");
        SpUtils.putRefresh_token("");
        SpUtils.putCookie("");
        SpUtils.putUserPhone("");
        SpUtils.keyputValue("USER_NICKNAME", "");
        SpUtils.keyputValue("USER_HEADER_IMG", "");
        SpUtils.keyputValue("USER_EASE_ID", "");
        SpUtils.keyputValue("YUNXIN_USER_TOKEN", "");
    }
}
