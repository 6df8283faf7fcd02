/*
 * Runs the update flow against the app server. At start the app caches controller JSON naming a
 * release; AppUpdateManager.checkVersion then decides whether to ask and shows a non-cancelable
 * AlertDialog. Its positive button downloads the release into the cache folder and starts the
 * package installer. The helpers are called in that order, awaitCachedController, then
 * awaitDialog, then assertInstalls, and they share state through Setting, the shadowed dialogs and
 * the application's queue of started activities. The tests vary the trigger: opening the camera
 * screen, a forced check with the cache cleared and a version required, and the once-a-day limit
 * kept under LAST.
 */
package com.braleto.app.meshot.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.activities.CameraActivity;
import com.braleto.app.meshot.utils.Setting;
import com.vellefen.core.utils.FileUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import camera.ShadowDeviceCamera;
import host.AndroidHost;
import server.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The update check, its dialog, and the download of the release. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceCamera.class)
public class AppUpdateManagerTest {

    /**
     * Setting key for the time, in epoch milliseconds, of the last update prompt; the one-day
     * limit is measured from it.
     */
    private static final String LAST = "LAST_NOTIFY_UPDATE_TIME";
    /**
     * One hour in milliseconds, for the 23- and 25-hour offsets on either side of the one-day
     * limit.
     */
    private static final long HOUR = 3600 * 1000L;

    @ClassRule
    public static final AppServer.Running SERVER = new AppServer.Running();

    /** Waits until the app's start has cached the server's controller JSON, which names the release. */
    private static void awaitCachedController() throws Exception {
        AndroidHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the stored controller JSON is non-empty.
                return !Setting.getInstance().loadString(AppUpdateManager.GlobalLocalSetting).isEmpty();
            }
        });
    }

    /** Waits for the update dialog and checks its text and whether it offers cancel. */
    private static AlertDialog awaitDialog(boolean cancel) throws Exception {
        AndroidHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the update_app string followed by the release notes from the controller
        // JSON, one numbered line each.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_app)
                + "\n1. \u65b0\u589e\u6d3b\u52a8\u8d34\u7eb8\n2. \u4fee\u590d\u5df2\u77e5\u95ee\u9898", shadowOf(dialog).getMessage());
        // The negative button is visible for an optional update and hidden for a forced one.
        assertEquals(cancel, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        // The dialog is not cancelable in either case, so back or an outside tap cannot dismiss
        // the prompt.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    /** Taps "update now", waits for the installer and checks it got the release served at path. */
    private static void assertInstalls(AlertDialog dialog, String path) throws Exception {
        // Counting the earlier requests for this path lets the check below prove that exactly one
        // new download happened.
        int downloads = AppServer.received("download.example" + path).size();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Application app = RuntimeEnvironment.getApplication();
        AndroidHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        // In both tests the download is saved under this one name in the cache folder, whichever
        // server path it came from.
        File apk = new File(FileUtil.FILE_CACHE_PATH, "miniShot-release.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved APK must match, byte for byte, the file the server serves at that path.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/host/server/download.example" + path)),
                Files.readAllBytes(apk.toPath()));
        // Exactly one new request for the path, so the file was fetched and not taken from an
        // earlier run.
        assertEquals(downloads + 1, AppServer.received("download.example" + path).size());
        // The progress notification is gone.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void cameraStartOffersUpdateAndInstallsTheCheckedRelease() throws Exception {
        AndroidHost.signApp();
        AndroidHost.installCameras(true);
        awaitCachedController();
        AndroidHost.open(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        assertInstalls(awaitDialog(true), "/release/miniShot-1.10.apk");
    }

    @Test
    public void forceUpdateHasNoCancelAndFallsBackToTheBuiltInController() throws Exception {
        AndroidHost.signApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        awaitCachedController();
        // Clearing the cached controller makes the manager use its built-in one, whose release is
        // served at /miniShot-release.apk.
        Setting.getInstance().saveString(AppUpdateManager.GlobalLocalSetting, "");
        // The server is told to require version 110, which is expected to come back as a forced
        // update; finally resets it to 0 so other tests get an optional one.
        AppServer.requireVersion(110);
        try {
            // Forced: asked even though the last check was just now.
            Setting.getInstance().saveLong(LAST, System.currentTimeMillis());
            // checkVersion(true) asks even though LAST was just written.
            new AppUpdateManager(activity).checkVersion(true);
            assertInstalls(awaitDialog(false), "/miniShot-release.apk");
        } finally {
            AppServer.requireVersion(0);
        }
    }

    @Test
    public void asksAtMostOnceADay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 23 hours ago is inside one day, so checkVersion(false) must neither ask nor move LAST.
        long dayLessAnHour = System.currentTimeMillis() - 23 * HOUR;
        Setting.getInstance().saveLong(LAST, dayLessAnHour);
        new AppUpdateManager(activity).checkVersion(false);
        // Sleeping and then idling gives a background check time to post a dialog, so the null
        // below means none was posted.
        Thread.sleep(500);
        AndroidHost.idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(dayLessAnHour, Setting.getInstance().loadLong(LAST));

        // 25 hours ago is past one day: LAST is rewritten to now at once, checked to within a
        // second, and the dialog follows.
        Setting.getInstance().saveLong(LAST, System.currentTimeMillis() - 25 * HOUR);
        new AppUpdateManager(activity).checkVersion(false);
        assertEquals(System.currentTimeMillis(), Setting.getInstance().loadLong(LAST), 1000);
        // Declining dismisses the optional dialog.
        awaitDialog(true).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }
}
