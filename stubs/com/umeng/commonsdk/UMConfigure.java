// Stand-in for the Umeng common SDK (not served by any registry): SDK init; the share stand-ins need no set-up and nothing is reported anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    /** 设备类型：手机 */
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
