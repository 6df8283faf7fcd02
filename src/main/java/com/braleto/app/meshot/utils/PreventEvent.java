package com.braleto.app.meshot.utils;

import android.os.SystemClock;

/**
 * Guards buttons against double taps.
 */
public class PreventEvent {

    private static final long INTERVAL = 500;
    private static long lastTime;

    /**
     * True when a guarded action was accepted less than INTERVAL ms ago: the caller then drops
     * this one. A dropped call does not extend the interval.
     */
    public static synchronized boolean isPreventEvent() {
        long now = SystemClock.elapsedRealtime();
        if (lastTime != 0 && now - lastTime < INTERVAL) {
            return true;
        }
        lastTime = now;
        return false;
    }
}
