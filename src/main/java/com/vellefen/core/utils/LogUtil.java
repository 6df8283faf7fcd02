package com.vellefen.core.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * Every message goes under the one tag "vellefen". A null message is logged as "null".
 */
public class LogUtil {
    private static final String TAG = "vellefen";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs a label followed by the values, e.g. "size [1080, 1440]".
     */
    public static void array(String label, Object... values) {
        Log.d(TAG, label + " " + Arrays.toString(values));
    }
}
