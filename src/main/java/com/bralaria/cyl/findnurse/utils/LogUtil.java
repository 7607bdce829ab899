/*
 * Forwards to android.util.Log; i turns a null message into "null", d keeps the caller's tag.
 */
package com.bralaria.cyl.findnurse.utils;

import android.util.Log;

/**
 * 旧版页面使用的日志输出，d 交给 LogUtils
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        LogUtils.dNormal(tag, msg);
    }
}
