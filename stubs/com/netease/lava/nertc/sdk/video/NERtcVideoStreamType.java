// Stand-in for the NetEase NERtc SDK (not served by any registry): which local video stream.
package com.netease.lava.nertc.sdk.video;

public enum NERtcVideoStreamType {
    /** 主流（摄像头） */
    kNERtcVideoStreamTypeMain
}
