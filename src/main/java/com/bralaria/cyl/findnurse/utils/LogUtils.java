/*
 * Writes debug and error lines to android.util.Log; the one-argument dNormal uses the fixed tag
 * below, the others take the caller's tag.
 */
package com.bralaria.cyl.findnurse.utils;

import android.util.Log;

/**
 * @描述: 日志输出。消息可能为 null（如 e.getMessage()），android.util.Log 不接受 null，故转成 "null"。
 */
public class LogUtils {

    private static final String TAG = "findnurse";

    public static void dNormal(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void dNormal(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void eNormal(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
