/*
 * Opens the system's app-details settings screen for this app, so a user who denied a permission
 * can grant it by hand; the context given at construction both names the package and starts the
 * screen.
 */
package com.bralaria.cyl.findnurse.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * @描述: 权限被拒绝后，打开本应用的系统设置页，由用户手动授权
 */
public class PermissionSettingPageUtils {

    private Context mContext;

    public PermissionSettingPageUtils(Context context) {
        this.mContext = context;
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        // An activity started from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
