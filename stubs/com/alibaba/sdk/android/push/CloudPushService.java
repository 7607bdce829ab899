// Stand-in for the Aliyun push SDK (not served by any registry): there is no push server behind it, so the device never gets an id and every server call reports failure.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CloudPushService {
    private static final String ERROR_CODE = "NO_PUSH_SERVICE";
    private static final String ERROR_MESSAGE = "推送服务不可用";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public CloudPushService() {
    }

    /** 注册设备：没有推送服务，回调失败 */
    public void register(Context context, CommonCallback callback) {
        fail(callback);
    }

    /** 设备 Id：只有注册成功才会分配，这里始终为空 */
    public String getDeviceId() {
        return "";
    }

    public void addAlias(String alias, CommonCallback callback) {
        fail(callback);
    }

    public void removeAlias(String alias, CommonCallback callback) {
        fail(callback);
    }

    private void fail(final CommonCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(ERROR_CODE, ERROR_MESSAGE);
            }
        });
    }
}
