/*
 * Forwards each message to android.util.Log at debug, error, info or verbose level, always under
 * the single tag held in Tag.
 */
package com.braleto.app.meshot.utils;

import android.util.Log;

public class WLogUtil {
    private static String Tag = "meshot_log";

    public static void d(String content) {
        Log.d(Tag, content);
    }

    public static void e(String content) {
        Log.e(Tag, content);
    }

    public static void i(String content) {
        Log.i(Tag, content);
    }

    public static void v(String content) {
        Log.v(Tag, content);
    }
}
