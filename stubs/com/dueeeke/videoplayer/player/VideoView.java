// Stand-in for DKPlayer's VideoView (not served by any registry): plays a URL in the platform VideoView under a controller.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout {
    private final android.widget.VideoView mVideoView;
    private StandardVideoController mController;
    private String mUrl;
    private boolean mOpened;
    /**
     * Where playback was when pause() stopped it, or -1 when it was not playing.
     */
    private int mPausedAt = -1;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        mVideoView = new android.widget.VideoView(context);
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        mUrl = url;
        mOpened = false;
    }

    public void setVideoController(StandardVideoController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller.setMediaPlayer(mVideoView);
    }

    public void start() {
        if (mUrl == null) {
            return;
        }
        if (!mOpened) {
            mVideoView.setVideoURI(Uri.parse(mUrl));
            mOpened = true;
        }
        mVideoView.start();
    }

    /**
     * Pauses if playing and remembers the position, since the platform player is let go with
     * its surface while the screen is hidden.
     */
    public void pause() {
        if (mOpened && mVideoView.isPlaying()) {
            mPausedAt = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    /**
     * Carries on from where pause() stopped; does nothing when pause() found nothing playing.
     */
    public void resume() {
        if (mPausedAt >= 0) {
            mVideoView.seekTo(mPausedAt);
            mVideoView.start();
            mPausedAt = -1;
        }
    }

    public void release() {
        mVideoView.stopPlayback();
        mOpened = false;
        mPausedAt = -1;
    }

    /**
     * The player has no full-screen mode here, so back is never its to handle.
     */
    public boolean onBackPressed() {
        return false;
    }
}
