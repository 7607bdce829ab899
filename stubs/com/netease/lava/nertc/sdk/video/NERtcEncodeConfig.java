// Stand-in for the NetEase NERtc SDK (not served by any registry): video encoding settings.
package com.netease.lava.nertc.sdk.video;

public class NERtcEncodeConfig {

    public enum NERtcVideoFrameRate {
        /** 默认帧率 */
        FRAME_RATE_FPS_DEFAULT
    }

    public enum NERtcDegradationPreference {
        /** 带宽不足时优先保持帧率 */
        DEGRADATION_MAINTAIN_FRAMERATE
    }

    public NERtcVideoFrameRate frameRate = NERtcVideoFrameRate.FRAME_RATE_FPS_DEFAULT;
    public NERtcDegradationPreference degradationPrefer;
    /** 视频档位 */
    public int videoProfile;
}
