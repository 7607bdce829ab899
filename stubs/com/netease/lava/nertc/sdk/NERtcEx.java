// Stand-in for the NetEase NERtc SDK (not served by any registry): the RTC engine. There is no media server behind it: joining a channel is reported to the callback as failed, no remote user ever joins, and no camera or microphone is opened.
package com.netease.lava.nertc.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

public class NERtcEx {
    /** 无法连接媒体服务器 */
    private static final int ERR_SERVER_UNREACHABLE = 30001;

    private static final NERtcEx INSTANCE = new NERtcEx();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NERtcCallback callback;

    private NERtcEx() {
    }

    public static NERtcEx getInstance() {
        return INSTANCE;
    }

    public void setParameters(NERtcParameters parameters) {
    }

    /** 初始化引擎：只保存回调 */
    public void init(Context context, String appKey, NERtcCallback callback, NERtcOption option) {
        this.callback = callback;
    }

    /** 释放引擎：之后不再回调 */
    public void release() {
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** 加入频道：在主线程回调 onJoinChannel，结果为无法连接服务器 */
    public void joinChannel(String token, String channelName, final long uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onJoinChannel(ERR_SERVER_UNREACHABLE, 0, 0, uid);
                }
            }
        });
    }

    /** 离开频道：从未加入，没有要离开的 */
    public void leaveChannel() {
    }

    public void enableLocalAudio(boolean enabled) {
    }

    public void enableLocalVideo(NERtcVideoStreamType streamType, boolean enabled) {
    }

    public void setupLocalVideoCanvas(NERtcVideoView view) {
    }

    public void setupRemoteVideoCanvas(NERtcVideoView view, long uid) {
    }

    public void startVideoPreview(NERtcVideoStreamType streamType) {
    }

    public void stopVideoPreview(NERtcVideoStreamType streamType) {
    }

    public void switchCamera() {
    }

    /** @param position 0 后置，1 前置 */
    public void switchCameraWithPosition(int position) {
    }

    public void setLocalVideoConfig(NERtcVideoConfig config) {
    }

    public void setAudioProfile(int profile, int scenario) {
    }

    public void subscribeRemoteVideoStream(long uid, NERtcRemoteVideoStreamType streamType, boolean subscribe) {
    }
}
