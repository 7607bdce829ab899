/*
 * Shows short toasts with the application context kept in MyApplication.mContext; a call on the
 * main thread shows at once, while a call from any other thread is posted to the main looper
 * through one shared handler.
 */
package com.bralaria.cyl.findnurse.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.MyApplication;

/**
 * @描述: 吐司提示，可在任意线程调用，总在主线程显示
 */
public class ToastUtils {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
