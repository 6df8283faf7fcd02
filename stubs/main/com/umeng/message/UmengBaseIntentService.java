/*
 * Stand-in for the Umeng push SDK's base push service: not the vendor's code. An IntentService
 * that hands each intent it is started with to onMessage on its worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class UmengBaseIntentService extends IntentService {

    private static final String TAG = "UmengBaseIntentService";

    public UmengBaseIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    /** Called for each received push; subclasses read the message from the intent. */
    protected void onMessage(Context context, Intent intent) {
        Log.d(TAG, "message received " + intent);
    }
}
