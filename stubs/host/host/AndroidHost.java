/*
 * The OS's part in a run under Robolectric, the app's host here (not the app's code): the device's
 * cameras, launching the launcher, running the services the app started, opening the activities
 * it started, letting time pass on the main looper, and a screenshot of a screen. The start run
 * (AppStart) and the tests use it.
 */
package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import media.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

public final class AndroidHost {

    private AndroidHost() {
    }

    /**
     * The device's cameras as Camera.getCameraInfo reports them: 0 faces back and 1 faces front,
     * mounted at 90 and 270 degrees as on most phones. Without front, the device has the back one
     * only.
     */
    public static void installCameras(boolean front) {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        if (front) {
            addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        }
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Opens the activity named by the intent and takes it to the resumed, visible state. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    /** Launches the app's launcher activity, as the home screen does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Opens the activity the app started last, or returns null when it started none. */
    public static Activity openStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Runs each IntentService the app started, in order, until none is left. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(IntentService.class);
                Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service " + intent.getComponent(), e);
            }
        }
    }

    /** Lets the given time pass on the main looper, running what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The device's media player for a raw sound of the app (a PCM WAV file with a 44-byte
     * header): MediaPlayer.create(context, rawId) then prepares it, and each start plays it for
     * the length its header gives.
     */
    public static void installSound(int rawId) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        byte[] wav;
        try (InputStream in = app.getResources().openRawResource(rawId)) {
            wav = in.readAllBytes();
        }
        int byteRate = (wav[28] & 0xff) | (wav[29] & 0xff) << 8 | (wav[30] & 0xff) << 16 | (wav[31] & 0xff) << 24;
        int duration = (int) ((wav.length - 44) * 1000L / byteRate);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + rawId),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /** Registers the OS's media provider (MediaStore), which lists the images on the external storage. */
    public static void installMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Hands the result a finished activity set to the activity that started it for a result. */
    public static void deliverResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * Lets the main looper run, in steps of 10 ms of real time, until the condition holds, e.g.
     * until an answer from the server stand-in has reached its callback; fails after 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Gives the installed app, as the device knows it, the signing certificate its releases carry
     * (app-cert.der beside this file).
     */
    public static void signApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{
                new Signature(Files.readAllBytes(Paths.get("stubs/host/host/app-cert.der")))};
    }

    /**
     * The app's process as ActivityManager reports it: in the foreground while the user sees one
     * of its screens, cached once the user has left it.
     */
    public static void setForeground(boolean foreground) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /** Installs another app on the device: the package manager then knows its package name. */
    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Ends an activity as the OS ends a finished one: paused, stopped, then destroyed. */
    public static void destroy(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }
}
