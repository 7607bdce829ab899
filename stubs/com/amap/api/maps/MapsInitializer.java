// Stand-in for the AMap map SDK (not served by any registry): the privacy-consent calls. The stand-ins send nothing to any service, so there is nothing for the consent to unlock.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

    /** 隐私政策是否已展示、是否包含 SDK 说明 */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    /** 用户是否同意隐私政策 */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
