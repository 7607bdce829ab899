/*
 * Switches call audio to the loudspeaker; newInstance takes the AudioManager from the application
 * context, so no activity is held.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * @描述: 通话音频输出切换
 */
public class AudioUtils {

    private AudioManager mAudioManager;

    private AudioUtils(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioUtils newInstance(Context context) {
        return new AudioUtils(context);
    }

    /**
     * 切换到扬声器外放（通话模式）
     */
    public void changeToSpeaker() {
        // The mode and speaker setting stay in force after this returns; nothing in this class
        // switches them back.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(true);
    }
}
