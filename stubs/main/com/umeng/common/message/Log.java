/*
 * Stand-in for the Umeng push SDK's log helper: not the vendor's code. Writes to android.util.Log.
 */
package com.umeng.common.message;

public class Log {

    private Log() {
    }

    /** A null message (e.g. an exception without one) is logged as "null". */
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
