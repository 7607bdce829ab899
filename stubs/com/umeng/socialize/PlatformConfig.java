// Stand-in for the Umeng share SDK (not served by any registry): share-platform keys; the stand-in ShareAction shares nowhere, so they are not used.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
