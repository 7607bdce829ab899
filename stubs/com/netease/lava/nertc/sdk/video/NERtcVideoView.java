// Stand-in for the NetEase NERtc SDK (not served by any registry): the surface a video stream would be drawn on; a plain platform SurfaceView, since no stream ever arrives.
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NERtcVideoView extends SurfaceView {
    private int scalingType;

    public NERtcVideoView(Context context) {
        super(context);
    }

    public NERtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 画面缩放方式 */
    public void setScalingType(int scalingType) {
        this.scalingType = scalingType;
    }
}
