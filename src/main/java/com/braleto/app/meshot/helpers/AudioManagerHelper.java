/*
 * Keeps one process-wide AudioManager in a static field. init must run before getAudioManager, or
 * the getter returns null. setAudioManager replaces the shared instance.
 */
package com.braleto.app.meshot.helpers;

import android.content.Context;
import android.media.AudioManager;

import com.braleto.app.meshot.ShotApplication;

public class AudioManagerHelper {

    private static AudioManager audioManager;

    public static void init() {
        audioManager = (AudioManager) ShotApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioManager getAudioManager() {
        return audioManager;
    }

    public static void setAudioManager(AudioManager audioManager) {
        AudioManagerHelper.audioManager = audioManager;
    }
}
