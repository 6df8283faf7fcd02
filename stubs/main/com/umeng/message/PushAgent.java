/*
 * Stand-in for the Umeng push SDK's agent: not the vendor's code. There is no push server here:
 * enable() hands the callback a registration id made on the device (a random UUID kept for the
 * process), and pushes reach the app only when its push intent service is started with a
 * "body" extra.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent sInstance;

    private final Context mContext;
    private boolean mDebugMode;
    private String mRegistrationId = "";
    /** The service that receives each push; nothing here sends any. */
    private Class<?> mPushIntentServiceClass;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public void onAppStart() {
        log("app start " + mContext.getPackageName());
    }

    /**
     * Registers the device: the id is made once, and the callback is called on the main thread
     * after this returns, as a registration answer would arrive.
     */
    public void enable(final IUmengRegisterCallback callback) {
        synchronized (this) {
            if (mRegistrationId.length() == 0) {
                mRegistrationId = UUID.randomUUID().toString();
            }
        }
        log("enabled, registration id " + mRegistrationId);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRegistered(mRegistrationId);
                }
            });
        }
    }

    /** Empty until enable() has been called. */
    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        mPushIntentServiceClass = serviceClass;
        log("push intent service " + serviceClass.getName());
    }

    private void log(String msg) {
        if (mDebugMode) {
            Log.d(TAG, msg);
        }
    }
}
