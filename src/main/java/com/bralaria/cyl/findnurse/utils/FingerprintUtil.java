/*
 * Sends the user to the system screen for adding a fingerprint, falling back to the general
 * settings screen when no activity handles the chosen intent.
 */
package com.bralaria.cyl.findnurse.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * @描述: 指纹未录入时打开系统的指纹录入页（Android 9 以下为安全设置页）
 */
public class FingerprintUtil {

    public static void openFingerPrintSettingPage(Activity activity) {
        // ACTION_FINGERPRINT_ENROLL exists only from API 28, so older versions open security
        // settings instead.
        Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Settings.ACTION_FINGERPRINT_ENROLL : Settings.ACTION_SECURITY_SETTINGS);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
