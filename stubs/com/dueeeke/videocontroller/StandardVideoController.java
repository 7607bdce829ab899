// Stand-in for DKPlayer's StandardVideoController (not served by any registry): a cover frame plus the platform MediaController.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.HashMap;

public class StandardVideoController extends FrameLayout {
    private final ImageView mCover;
    private MediaController mMediaController;

    public StandardVideoController(Context context) {
        super(context);
        mCover = new ImageView(context);
        mCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the first frame of the video at url as the cover until the video itself is drawn.
     * The frame is read on a worker thread.
     */
    public void setImager(final String url) {
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(url, new HashMap<String, String>());
                    final Bitmap frame = retriever.getFrameAtTime();
                    if (frame != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCover.getVisibility() == VISIBLE) {
                                    mCover.setImageBitmap(frame);
                                }
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                        // nothing left to free
                    }
                }
            }
        }, "video-cover").start();
    }

    /**
     * Wires the platform controls (play/pause, seek bar) to the player; a tap shows or hides them.
     */
    public void setMediaPlayer(VideoView videoView) {
        mMediaController = new MediaController(getContext());
        mMediaController.setAnchorView(this);
        mMediaController.setMediaPlayer(videoView);
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mCover.setVisibility(GONE);
                }
                return false;
            }
        });
    }

    /**
     * Taps only show or hide the platform controls here; the library controller also handles
     * swipes that seek or change volume and brightness.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMediaController != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
            return true;
        }
        return mMediaController != null && event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
