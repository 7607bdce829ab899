package com.bralaria.cyl.findnurse.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.cache.SpUtils;

import java.util.UUID;

/**
 * @描述: 设备信息。设备唯一标识用于指纹登录（loginForDeviceNo、enableFingerprint 等），
 * 首次取得后存入 SpUtils 的 ANDROID_ID，之后不再变化。
 */
public class DeviceUtils {

    /**
     * 设备信息都来自 Build，不需要 context；唯一标识用应用的 context。
     */
    public DeviceUtils(Context context) {
    }

    public static String getUniqueDeviceId() {
        String deviceId = SpUtils.keygetValue("ANDROID_ID");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(MyApplication.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can be missing (e.g. some emulators); a random id still stays stable once stored
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            SpUtils.keyputValue("ANDROID_ID", deviceId);
        }
        return deviceId;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }
}
