// Stand-in for the NetEase NIM SDK (not served by any registry): the pending result of a NIM call; with no NIM server every call ends in onFailed with the code it was made with.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class InvocationFuture<T> {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final int failureCode;

    public InvocationFuture(int failureCode) {
        this.failureCode = failureCode;
    }

    /** 设置回调：在主线程回调 onFailed */
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(failureCode);
            }
        });
    }
}
