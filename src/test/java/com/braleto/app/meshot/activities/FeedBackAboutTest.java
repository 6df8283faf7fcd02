/*
 * Drives the feedback and about screens the way a user reaches them: openFromSettings opens the
 * camera screen, opens its settings dialog, taps one item and returns the activity that starts.
 * The feedback tests post to an AppServer rule that the whole class shares, and they read back
 * what it received under FEEDBACK. Because earlier posts stay on that server, counts are taken as
 * a difference from the number already there. The server-down test stops that shared server and
 * restarts it in a finally block, so later tests still find it running.
 */
package com.braleto.app.meshot.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.utils.PreventEvent;
import com.braleto.app.meshot.utils.Setting;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import camera.ShadowDeviceCamera;
import host.AndroidHost;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback and about, opened from the camera screen's settings dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceCamera.class)
public class FeedBackAboutTest {

    /**
     * Key handed to AppServer.received to list the feedback posts the server got, each as a map of
     * named values such as description.
     */
    private static final String FEEDBACK = "api.example/v3/feedback/create";

    /**
     * A class rule, so one server serves every test here and keeps what earlier tests posted.
     */
    @ClassRule
    public static final AppServer.Running SERVER = new AppServer.Running();

    /** The camera screen, its settings dialog, a tap on the item, and the screen that opens. */
    private static Activity openFromSettings(int item) {
        AndroidHost.installCameras(true);
        // Asked today already: no update dialog comes over the settings.
        Setting.getInstance().saveLong("LAST_NOTIFY_UPDATE_TIME", System.currentTimeMillis());
        // Opened directly by intent, not through the launcher and asset copy that
        // Gallery.cameraScreen goes through.
        Activity camera = AndroidHost.open(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        // The double-tap guard's time is static: a tap of an earlier test must not count.
        ReflectionHelpers.setStaticField(PreventEvent.class, "lastTime", 0L);
        camera.findViewById(R.id.act_camera_setting).performClick();
        // The item is looked up in the most recent dialog, which is the settings dialog the click
        // above just opened.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Brings up and returns whatever activity the tapped item started, so callers check its
        // type themselves.
        return AndroidHost.openStartedActivity();
    }

    /**
     * Each call overwrites both fields before tapping send, so one screen serves a series of
     * attempts.
     */
    private static void send(Activity screen, String text, String contact) {
        ((EditText) screen.findViewById(R.id.act_feedback)).setText(text);
        ((EditText) screen.findViewById(R.id.act_feedback_contact)).setText(contact);
        screen.findViewById(R.id.act_feedback_send).performClick();
    }

    @Test
    public void feedbackRefusesMistakesThenPostsAndCloses() throws Exception {
        final Activity screen = openFromSettings(R.id.dlg_setting_feedback);
        // Taken before any send, since the class-wide server may already hold posts from other
        // tests.
        int posted = AppServer.received(FEEDBACK).size();
        send(screen, "", "qq 10001");
        assertEquals(screen.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        // A char array of 141 null characters with each replaced by 'a' gives 141 letters, one
        // over the 140 the screen accepts.
        send(screen, new String(new char[141]).replace('\0', 'a'), "qq 10001");
        assertEquals(screen.getString(R.string.feedback_too_much), ShadowToast.getTextOfLatestToast());
        EditText text = screen.findViewById(R.id.act_feedback);
        // The screen selects only the surplus: from 140 to 141, the single character past the
        // limit.
        assertEquals(140, text.getSelectionStart());
        assertEquals(141, text.getSelectionEnd());
        // Valid text with an empty contact is refused as well.
        send(screen, "Timer too short", "");
        assertEquals(screen.getString(R.string.leave_contact), ShadowToast.getTextOfLatestToast());

        send(screen, "Timer too short", "qq 10001");
        // Only this complete post goes out, and the screen closes itself once the server answers,
        // so the test waits for finishing before reading the toast.
        AndroidHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(screen.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> received = AppServer.received(FEEDBACK);
        // Exactly one post more than before, so none of the three refused attempts reached the
        // server.
        assertEquals(posted + 1, received.size());
        // The description joins the text, the contact, and the device's brand, model and release
        // from Build, in the fixed layout spelled out here.
        assertEquals("Timer too short - \u6765\u81ea\u7528\u6237:qq 10001\n\u5382\u5bb6: " + Build.BRAND
                        + "||\u4ea7\u54c1id\uff1a" + Build.MODEL + "||\u7cfb\u7edf\u7248\u672c\uff1a" + Build.VERSION.RELEASE,
                received.get(posted).get("description"));
    }

    @Test
    public void feedbackWithServerDownFailsAndEnablesSend() throws Exception {
        final Activity screen = openFromSettings(R.id.dlg_setting_feedback);
        final TextView sendButton = screen.findViewById(R.id.act_feedback_send);
        // Stopped after the screen is open, so only the post itself meets a server that is down.
        AppServer.stop();
        try {
            send(screen, "Timer too short", "qq 10001");
            // Send is disabled as soon as the request goes out, and the wait below ends only when
            // the failure enables it again.
            assertFalse(sendButton.isEnabled());
            AndroidHost.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return sendButton.isEnabled();
                }
            });
        } finally {
            // Restarted in finally so that a failed assertion cannot leave the class rule's server
            // down for the other tests.
            AppServer.start();
        }
        assertEquals(screen.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open, so the user can try again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersionAndGoesBack() {
        Activity screen = openFromSettings(R.id.dlg_setting_about);
        assertTrue(screen instanceof AboutActivity);
        ArrayList<View> name = new ArrayList<>();
        // Exactly one view in the whole window carries the app name text.
        screen.getWindow().getDecorView().findViewsWithText(name, "ShotCamera", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, name.size());
        assertEquals("版本 1.09", ((TextView) screen.findViewById(R.id.act_about_version)).getText().toString());
        // The back button finishes the about screen.
        screen.findViewById(R.id.act_about_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
