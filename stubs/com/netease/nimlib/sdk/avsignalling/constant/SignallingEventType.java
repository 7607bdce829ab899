// Stand-in for the NetEase NIM SDK (not served by any registry): kind of signalling notification.
package com.netease.nimlib.sdk.avsignalling.constant;

public enum SignallingEventType {
    /** 对方拒绝了邀请 */
    REJECT
}
