// Stand-in for the NetEase NIM SDK (not served by any registry): kind of signalling channel.
package com.netease.nimlib.sdk.avsignalling.constant;

public enum ChannelType {
    /** 自定义频道 */
    CUSTOM
}
