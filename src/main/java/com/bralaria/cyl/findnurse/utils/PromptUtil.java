/*
 * Passes a toast message unchanged to ToastUtils.showToast.
 */
package com.bralaria.cyl.findnurse.utils;

/**
 * 旧版页面使用的提示，交给 ToastUtils
 */
public class PromptUtil {

    public static void showToast(String msg) {
        ToastUtils.showToast(msg);
    }
}
