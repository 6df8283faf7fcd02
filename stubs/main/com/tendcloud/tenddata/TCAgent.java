/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent): not the vendor's
 * code. It holds only the members the app calls, sends nothing anywhere and only logs each event.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void setReportUncaughtExceptions(boolean report) {
        Log.d(TAG, "report uncaught exceptions " + report);
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        Log.d(TAG, "event " + eventId + " label " + label + " params " + params);
    }
}
