// Stand-in for the Aliyun push SDK (not served by any registry): gives the one CloudPushService.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService CLOUD_PUSH_SERVICE = new CloudPushService();

    /** 初始化推送通道：没有推送服务可连，什么也不做 */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return CLOUD_PUSH_SERVICE;
    }
}
