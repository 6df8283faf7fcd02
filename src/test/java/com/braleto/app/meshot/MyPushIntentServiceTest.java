/*
 * Drives MyPushIntentService through push(), which starts the service with a JSON "body" extra,
 * runs the started services through AndroidHost and reads back the notification posted under id
 * 103. The first test checks that a broken body posts nothing while a whole one posts a custom
 * layout with its title and text that opens CameraActivity. The second test sends a body with an
 * "activity" extra twice: in the background it notifies and records the name under both sticker
 * keys; in the foreground it posts nothing, records only the new-sticker key and the store ends up
 * with two activity stickers.
 */
package com.braleto.app.meshot;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braleto.app.meshot.activities.CameraActivity;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.widgets.StickerStore;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import host.AndroidHost;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, as the push service's stand-in hands them to MyPushIntentService. */
@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    /**
     * The name under extra.activity is the value later expected under both
     * Constant.KEY_NEW_STICKER and Constant.KEY_POP_STICKER.
     */
    private static final String ACTIVITY = "{\"body\": {\"title\": \"Moon Festival\", \"text\": \"New sticker\"},"
            + " \"extra\": {\"activity\": \"Moon Festival\"}}";

    /**
     * As a class rule the server runs once around all tests of the class, not per test.
     */
    @ClassRule
    public static final AppServer.Running SERVER = new AppServer.Running();

    /** Delivers a push with the given body and returns the push notification then shown, if any. */
    private static Notification push(String body) {
        // The same application is used for starting the service and for the notification manager,
        // so the shadow sees what the service posted.
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, MyPushIntentService.class).putExtra("body", body));
        AndroidHost.runStartedServices();
        // Returns null when nothing was posted under id 103, which the tests use as "no
        // notification".
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(103);
    }

    @Test
    public void messageShowsNotificationThatOpensCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // This body lacks its closing braces, so it is not valid JSON and no notification follows;
        // the next call shows the service still handles a good one afterwards.
        assertNull(push("{\"body\": {\"title\": \"Hello\""));
        Notification notification = push("{\"body\": {\"title\": \"Hello\", \"text\": \"New filters\"}}");
        assertEquals(R.layout.notification_view, notification.contentView.getLayoutId());
        // The remote views are inflated into a real view so that the two TextViews' text can be
        // read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Hello", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("New filters", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
        // The saved intent is the one wrapped by the content PendingIntent, so its component is
        // the screen the notification opens.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void activityPushNotifiesInBackgroundAndRefreshesStickersInForeground() throws Exception {
        AndroidHost.setForeground(false);
        Notification notification = push(ACTIVITY);
        assertEquals(CameraActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Moon Festival", Setting.getInstance().loadString(Constant.KEY_NEW_STICKER));
        assertEquals("Moon Festival", Setting.getInstance().loadString(Constant.KEY_POP_STICKER));

        // Both keys and notification 103 are cleared, so the foreground checks below see only what
        // the second push does.
        Setting.getInstance().saveString(Constant.KEY_NEW_STICKER, "");
        Setting.getInstance().saveString(Constant.KEY_POP_STICKER, "");
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        AndroidHost.setForeground(true);
        StickerStore.instance = null;
        assertNull(push(ACTIVITY));
        assertEquals("Moon Festival", Setting.getInstance().loadString(Constant.KEY_NEW_STICKER));
        assertEquals("", Setting.getInstance().loadString(Constant.KEY_POP_STICKER));
        // The sticker count is awaited with AndroidHost.waitFor rather than asserted at once.
        AndroidHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StickerStore.getInstance().getActivityStickers().size() == 2;
            }
        });
    }
}
