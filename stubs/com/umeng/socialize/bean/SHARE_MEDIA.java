// Stand-in for the Umeng share SDK (not served by any registry): share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** 微信好友 */
    WEIXIN
}
