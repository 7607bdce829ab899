// Stand-in for the NetEase NERtc SDK (not served by any registry): local video settings.
package com.netease.lava.nertc.sdk.video;

public class NERtcVideoConfig extends NERtcEncodeConfig {
    /** 裁剪模式 */
    public int videoCropMode;
}
