// Stand-in for the NetEase NERtc SDK (not served by any registry): quality of a subscribed remote stream.
package com.netease.lava.nertc.sdk.video;

public enum NERtcRemoteVideoStreamType {
    /** 高清流 */
    kNERtcRemoteVideoStreamTypeHigh
}
