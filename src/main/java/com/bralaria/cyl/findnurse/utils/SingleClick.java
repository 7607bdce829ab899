/*
 * Debounces clicks with one timestamp shared across the whole app: a click less than a second
 * after the last accepted one returns true and leaves the timestamp unchanged, so repeated fast
 * taps cannot extend the wait.
 */
package com.bralaria.cyl.findnurse.utils;

import android.os.SystemClock;

/**
 * @描述: 防止重复点击。isSingle() 为 true 表示点击不正常（距上次有效点击不足 MIN_CLICK_INTERVAL），应忽略；false 是正常点击。
 */
public class SingleClick {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    public static boolean isSingle() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
