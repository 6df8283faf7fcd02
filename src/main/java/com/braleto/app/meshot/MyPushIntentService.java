/*
 * Handles incoming push messages. The "body" extra is parsed as JSON into a UMessage and reported
 * as clicked. A message with no extras gets a notification that opens CameraActivity. Otherwise
 * pushActivity stores the "activity" extra as the new sticker ID. It then either refreshes the
 * sticker store when the app is in the foreground, or also stores it as the sticker to pop and
 * posts the same notification. Any exception along the way is logged and the message is dropped.
 */
package com.braleto.app.meshot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.braleto.app.meshot.activities.CameraActivity;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.widgets.StickerStore;
import com.umeng.common.message.Log;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.vellefen.core.utils.ActivityUtil;
import com.vellefen.core.utils.LogUtil;

import org.json.JSONObject;

/**
 * 友盟推送服务
 */
public class MyPushIntentService extends UmengBaseIntentService {


    private static final String TAG = MyPushIntentService.class.getName();


    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {

            // The payload is JSON text; a missing or malformed body makes parsing throw, which the
            // catch below swallows.
            String message = intent.getStringExtra("body");
            LogUtil.d("message " + message);
            // -- 从服务器拿到的消息---
            UMessage _uMessage = new UMessage(new JSONObject(message));

            // --- 友盟也收集一份 ---
            UTrack.getInstance(context).trackMsgClick(_uMessage);

            // --- 发给我们自己定义的Activity/Dialog ---
            if (_uMessage.extra == null || _uMessage.extra.size() == 0) {

                // NEW_TASK is needed because the activity is launched from a service context, not
                // from an activity.
                Intent intentNormal = new Intent(context, CameraActivity.class);
                intentNormal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showNotification(context, _uMessage, intentNormal);

            } else {
                pushActivity(context, _uMessage);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     *  -- json的extra值为弹出内容,根据应用是否在前台分发给不同的方法 ----
     * @param context
     * @param uMessage
     * @return
     */
    private boolean pushActivity(Context context, UMessage uMessage) {
        // The extras map is non-empty here, but the "activity" key may still be absent, in which
        // case null is stored below.
        String activity = uMessage.extra.get("activity");
        LogUtil.d("message activity " + activity);

        Setting.getInstance().saveString(Constant.KEY_NEW_STICKER, activity); // --准备显示的新贴纸ID

        // The package name is hard-coded to match the application ID.
        if (ActivityUtil.hasActivityForeground(context, "com.braleto.app.meshot")) {
            LogUtil.d("message 前台");
            notifyForeground(uMessage);
        } else {
            LogUtil.d("message 后台");
            // Only the background path stores the pop-sticker key; both paths store the
            // new-sticker key above.
            Setting.getInstance().saveString(Constant.KEY_POP_STICKER, activity); // --准备显示的新贴纸ID
            notifyBackground(context, uMessage);
        }
        // Always returns false, and the caller ignores the result.
        return false;
    }


    /**
     * ---- app进入后台,要显示通知,点击消息要到指定的Activity ---
     * @param context
     * @param mMessage
     */
    private void notifyBackground(Context context, UMessage mMessage) {
        Intent intentNormal = new Intent(context, CameraActivity.class);
        intentNormal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        showNotification(context, mMessage, intentNormal);
    }

    private void notifyForeground(UMessage mMessage) {
        StickerStore.getInstance().initActivities();
    }

    // ---- 自定义通知栏样式 ---
    public void showNotification(Context context, UMessage msg, Intent intent) {
        // A fixed ID means each new push notification replaces the previous one instead of
        // stacking.
        int notification_id = 103;
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true);
        // The notification is built first and then its public fields are filled in directly, so
        // builder settings made after this line would have no effect.
        Notification mNotification = mBuilder.build();

        // --- 设置通知 ---
        mNotification.icon = R.mipmap.ic_launcher;
        // - 向通知添加声音 / 震动
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;
        // --- 发出通知 ---
        RemoteViews mContentView = new RemoteViews(getPackageName(), R.layout.notification_view);
        mContentView.setTextViewText(R.id.notification_title, msg.title);
        mContentView.setTextViewText(R.id.notification_text, msg.text);
        mNotification.contentView = mContentView;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with this intent's.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Assigning rather than OR-ing discards any flags set earlier; only auto-cancel remains.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.contentIntent = mPendingIntent;
        mNotificationManager.notify(notification_id, mNotification);
    }
}
