/*
 * Each test first runs start(), which launches the launcher, runs its services, opens the started
 * CameraActivity and idles 2 s for the first frame; every opened activity is kept in mOpened so
 * tearDown can unregister those still on the EventBus. setUp resets the PreventEvent press clock,
 * installs cameras and the shutter sound, and records today's update check. A picture test writes
 * a JPEG of four coloured quarters with picture(), points ShadowDeviceCamera.PICTURE_PROPERTY at
 * it, shoots, then checks the saved file with assertQuadrants, whose quarter colours show turning
 * and mirroring. Other tests drive the screen by clicks, drags and key events and read the results
 * from started intents, toasts, dialogs and view state.
 */
package com.braleto.app.meshot.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleto.app.meshot.Constant;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.adapters.FilterAdapter;
import com.braleto.app.meshot.helpers.GPUFilterHelper;
import com.braleto.app.meshot.utils.PreventEvent;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.widgets.FaceOverlayView;
import com.braleto.app.meshot.widgets.SettingDialog;
import com.braleto.app.meshot.widgets.ThinTipDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import camera.ShadowDeviceCamera;
import host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen, taking a picture and the settings dialog, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceCamera.class)
public class CameraActivityTest {

    /**
     * Every activity opened through open(), so tearDown can unregister each one from the EventBus.
     */
    private final List<Activity> mOpened = new ArrayList<>();
    /**
     * Set by start(); click() and visibility() read it, so they may only be used after start().
     */
    private CameraActivity mCamera;

    @Before
    public void setUp() throws IOException {
        // PreventEvent keeps the last press time of an earlier test, whose clock ran further.
        ReflectionHelpers.setStaticField(PreventEvent.class, "lastTime", 0L);
        AndroidHost.installCameras(true);
        AndroidHost.installSound(R.raw.take_picture);
        // Asked today already: no update dialog from a server comes over the camera's dialogs.
        Setting.getInstance().saveLong("LAST_NOTIFY_UPDATE_TIME", System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // The picture path is a system property and the held flag is static on the shadow, so both
        // are reset here or they would carry into the next test.
        System.clearProperty(ShadowDeviceCamera.PICTURE_PROPERTY);
        ShadowDeviceCamera.setHeldByAnotherApp(false);
        for (Activity activity : mOpened) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }

    @Test
    public void filterBarPresetsSwipesAndSmoothingDrag() {
        CameraActivity camera = start();
        // The first start of the camera screen shows a ThinTipDialog over it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ThinTipDialog);
        View preview = camera.findViewById(R.id.atc_camera_surface);
        TextView tip = camera.findViewById(R.id.atc_camera_tips);
        RecyclerView list = camera.findViewById(R.id.act_camera_filter_list);
        FilterAdapter presets = (FilterAdapter) list.getAdapter();
        // Preset 1 is the default; a swipe to the right goes back to 0, and no further.
        Gallery.drag(preview, 100, 200, 250, 200);
        assertEquals("Original", tip.getText().toString());
        // Idling 1500 ms lets the tip of the first swipe go away, so the INVISIBLE check after the
        // second swipe shows that a swipe past preset 0 shows no new tip.
        AndroidHost.idle(1500);
        Gallery.drag(preview, 100, 200, 250, 200);
        assertEquals(0, presets.getSelectedIndex());
        assertEquals(View.INVISIBLE, tip.getVisibility());

        click(R.id.act_camera_filters);
        AndroidHost.idle(1000);
        assertEquals(View.VISIBLE, visibility(R.id.act_camera_bottom));
        // The view holder exists only once the bottom bar is open and laid out, hence the click
        // and the 1 s idle first.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, presets.getSelectedIndex());
        click(R.id.act_camera_hide);
        AndroidHost.idle(1000);
        assertEquals(View.GONE, visibility(R.id.act_camera_bottom));

        // A swipe to the left goes to the last preset, "04.Mono", and the tip shows "Mono".
        Gallery.drag(preview, 250, 200, 100, 200);
        assertEquals("Mono", tip.getText().toString());
        // The second left swipe leaves the index at 4, the last preset.
        Gallery.drag(preview, 250, 200, 100, 200);
        assertEquals(4, presets.getSelectedIndex());
        // 200 px up raises the smoothing from 40 to 60 percent.
        Gallery.drag(preview, 160, 300, 160, 100);
        assertEquals("60%", ((TextView) camera.findViewById(R.id.view_ranger_tips)).getText().toString());
    }

    @Test
    public void rearCameraFocusFlashFaceBlurVignetteAndSubShutter() throws IOException {
        // An 800×600 sensor picture with cyan and magenta on top, black and white below; turned
        // 90° clockwise it becomes 600×800 with black, cyan on top and white, magenta below, as
        // asserted at the end.
        File picture = picture("rear.jpg", 800, 600, Color.CYAN, Color.MAGENTA, Color.BLACK, Color.WHITE);
        CameraActivity camera = start();
        View preview = camera.findViewById(R.id.atc_camera_surface);
        ViewGroup container = camera.findViewById(R.id.act_camera_container);
        // The child count before the tap: a focus view adds one child, which happens only on the
        // rear camera.
        int views = container.getChildCount();
        tap(preview);
        assertEquals("no focus on the front camera", views, container.getChildCount());

        click(R.id.act_camera_turn);
        // The turn opens camera 0, the rear one, and the mask comes back until that camera's first
        // frame.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, visibility(R.id.act_camera_mask));
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(R.id.act_camera_shot);
        // No new dialog means the shot click was ignored while the mask was still up.
        assertEquals("no shot before the first frame", dialogs, ShadowDialog.getShownDialogs().size());
        AndroidHost.idle(1000);
        assertEquals(View.GONE, visibility(R.id.act_camera_mask));
        tap(preview);
        assertEquals(views + 1, container.getChildCount());

        ImageView flash = camera.findViewById(R.id.act_camera_flash);
        // The device camera is read through two private fields, mGpuCameraHelper and then its
        // mCamera, so its parameters can be checked.
        Camera device = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "mGpuCameraHelper"), "mCamera");
        int[] icons = {R.mipmap.ss_cam_flash_auto, R.mipmap.ss_cam_flash_on, R.mipmap.ss_cam_flash_off};
        String[] modes = {Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF};
        // Each click moves the flash on by one step, auto, on, off, and the icon resource and the
        // camera's flash mode must match at every step.
        for (int i = 0; i < 3; i++) {
            flash.performClick();
            assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
            assertEquals(modes[i], device.getParameters().getFlashMode());
        }

        // The face view posts every tenth face report it is given.
        View blur = camera.findViewById(R.id.act_camera_blur);
        assertFalse(blur.isEnabled());
        Camera.Face face = new Camera.Face();
        face.rect = new Rect(-200, -200, 200, 200);
        // Ten reports are given so that one of them is posted, which enables the blur button.
        for (int i = 0; i < 10; i++) {
            ((FaceOverlayView) camera.findViewById(R.id.face_mask)).setFaces(new Camera.Face[]{face});
        }
        assertTrue(blur.isEnabled());
        GPUFilterHelper filters = ReflectionHelpers.getField(camera, "mFilterHelper");
        int stages = filters.getFilters().getFilters().size();
        click(R.id.act_camera_corner);
        blur.performClick();
        // The corner click and the blur click together add two stages to the filter group.
        assertEquals(stages + 2, filters.getFilters().getFilters().size());

        System.setProperty(ShadowDeviceCamera.PICTURE_PROPERTY, picture.getPath());
        click(R.id.act_camera_filters);
        AndroidHost.idle(1000);
        // The shot comes from the sub shutter, pressed only after the filter bar has had 1 s to
        // open.
        click(R.id.act_camera_shot_sub);
        AndroidHost.idle(1000);
        Intent sticker = startedActivity(StickerActivity.class);
        // Both toggles were turned on above, so these two extras carry a different value than in
        // the front-camera test, where neither was.
        assertEquals("打开", sticker.getStringExtra("暗角"));
        assertEquals("打开", sticker.getStringExtra("模糊"));
        // The rear camera's picture is turned by 90 degrees, not mirrored.
        assertQuadrants(sticker.getStringExtra(ImageFiltersActivity.Picture_Path), 600, 800,
                Color.BLACK, Color.CYAN, Color.WHITE, Color.MAGENTA);
    }

    @Test
    public void backCancelsCountdownClosesBarThenExitsOnQuickSecondPress() throws Exception {
        CameraActivity camera = start();
        Setting.getInstance().saveInt("key_camera_timer", 5);
        // With a 5 s timer the shot starts a countdown; the back press 1.5 s in cancels it, and
        // the 5 s idle afterwards shows that no screen is started.
        click(R.id.act_camera_shot);
        AndroidHost.idle(1500);
        camera.onBackPressed();
        AndroidHost.idle(5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(R.id.act_camera_filters);
        AndroidHost.idle(1000);
        camera.onBackPressed();
        AndroidHost.idle(1000);
        // With the filter bar open, back only closes it and shows no toast.
        assertEquals(View.GONE, visibility(R.id.act_camera_bottom));
        assertEquals(0, ShadowToast.shownToastCount());

        camera.onBackPressed();
        assertEquals(camera.getString(R.string.press_twice_exit), ShadowToast.getTextOfLatestToast());
        // The app times the presses by the wall clock, which the main looper's clock does not move.
        Thread.sleep(1600);
        // 1.6 s after the toast this press counts as a first press again: a second toast and no
        // finish.
        camera.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(camera.isFinishing());
        // A press right after the previous one finishes the activity.
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void shutterTakesMirroredFrontPictureAndOpensStickerScreen() throws IOException {
        // A 640×480 picture with red, blue on top and green, yellow below; turned by 270° it is
        // 480×640 with blue, yellow over red, green, and mirrored it becomes yellow, blue over
        // green, red.
        File picture = picture("front.jpg", 640, 480, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW);
        System.setProperty(ShadowDeviceCamera.PICTURE_PROPERTY, picture.getPath());
        CameraActivity camera = start();
        int shutterSounds = ShadowDeviceCamera.getShutterSounds();
        click(R.id.act_camera_shot);
        // The shutter is disabled while the capture runs.
        assertFalse(camera.findViewById(R.id.act_camera_shot).isEnabled());
        AndroidHost.idle(1000);
        // One more shutter callback for this shot, unlike the quiet test.
        assertEquals(shutterSounds + 1, ShadowDeviceCamera.getShutterSounds());

        Intent sticker = startedActivity(StickerActivity.class);
        String path = sticker.getStringExtra(ImageFiltersActivity.Picture_Path);
        assertEquals(Constant.IMAGE_OUTPUT_FOLDER, new File(path).getParent());
        // Turned by 270 degrees and mirrored: the unfiltered .tmp and the filtered JPEG.
        assertQuadrants(path + ".tmp", 480, 640, Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED);
        assertQuadrants(path, 480, 640, Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED);
        assertEquals("拍照", sticker.getStringExtra("来源"));
        // The default preset, index 1, and a smoothing of 40, the value the drag test starts from.
        assertEquals("01.Warm", sticker.getStringExtra("滤镜"));
        assertEquals("40", sticker.getStringExtra("磨皮强度"));
        assertEquals("关闭", sticker.getStringExtra("暗角"));
        assertEquals("关闭", sticker.getStringExtra("模糊"));
        // The default passed to getIntExtra is 0, so -1 shows the extra was put.
        assertEquals(-1, sticker.getIntExtra("pageIndex", 0));
        // The intent must really open StickerActivity.
        assertTrue(open(sticker) instanceof StickerActivity);
    }

    @Test
    public void timerCountsDownWithSoundThenShootsQuietlyByCameraKey() {
        CameraActivity camera = start();
        Setting.getInstance().saveInt("key_camera_timer", 5);
        Setting.getInstance().saveBoolean("key_camera_quiet", true);
        // A one-element array, so the anonymous listeners can count completions of every
        // MediaPlayer created during the countdown.
        final int[] played = {0};
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        played[0]++;
                    }
                });
            }
        });
        int shutterSounds = ShadowDeviceCamera.getShutterSounds();
        // The camera key starts the countdown just like the shutter button.
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        TextView seconds = camera.findViewById(R.id.atc_camera_seconds);
        for (int left = 5; left > 0; left--) {
            // The first value shows at once, then each further second brings the next, 5 down to
            // 1.
            AndroidHost.idle(left == 5 ? 0 : 1000);
            assertEquals("" + left, seconds.getText().toString());
        }
        // peek leaves the queue as it is, so the final startedActivity call still finds the
        // intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        AndroidHost.idle(1000);
        // Five completions, one sound for each of the five seconds.
        assertEquals(5, played[0]);
        assertEquals("quiet: no shutter callback", shutterSounds, ShadowDeviceCamera.getShutterSounds());
        startedActivity(StickerActivity.class);
    }

    @Test
    public void undecodablePictureShowsSaveFailAndRestoresControls() throws IOException {
        // A text file with a .jpg name, which the picture decoder cannot read.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not-a-picture.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        System.setProperty(ShadowDeviceCamera.PICTURE_PROPERTY, text.getPath());
        CameraActivity camera = start();
        // The volume-down key also takes a picture.
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        AndroidHost.idle(1000);
        String toast = ShadowToast.getTextOfLatestToast();
        String saveFail = camera.getString(R.string.save_fail);
        // The toast must start with the save_fail text and have more appended after it.
        assertTrue(toast, toast.startsWith(saveFail) && toast.length() > saveFail.length());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // After the failure each of these controls is enabled again.
        for (int id : new int[]{R.id.act_camera_setting, R.id.act_camera_flash, R.id.act_camera_turn,
                R.id.act_camera_filters, R.id.act_camera_album, R.id.act_camera_shot}) {
            assertTrue(camera.getResources().getResourceEntryName(id), camera.findViewById(id).isEnabled());
        }
        assertEquals(View.GONE, visibility(R.id.act_camera_mask));

        System.clearProperty(ShadowDeviceCamera.PICTURE_PROPERTY);
        // With the property cleared the next shot succeeds and opens StickerActivity, so the
        // failure left nothing stuck.
        click(R.id.act_camera_shot);
        AndroidHost.idle(1000);
        startedActivity(StickerActivity.class);
    }

    /** Left during a shot for an app that takes the camera: the error ends the capture. */
    @Test
    public void cameraErrorDuringCaptureEndsItSoTheNextFrameFreesTheScreen() {
        CameraActivity camera = start();
        click(R.id.act_camera_shot);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The pause and resume come while the shot is under way; with the camera held elsewhere
        // the resume fails with the camera_open_fail toast.
        instrumentation.callActivityOnPause(camera);
        ShadowDeviceCamera.setHeldByAnotherApp(true);
        instrumentation.callActivityOnResume(camera);
        assertEquals(camera.getString(R.string.camera_open_fail), ShadowToast.getTextOfLatestToast());

        // A second pause and resume with the camera free again must bring frames back, so the mask
        // hides and a new shot works.
        instrumentation.callActivityOnPause(camera);
        ShadowDeviceCamera.setHeldByAnotherApp(false);
        instrumentation.callActivityOnResume(camera);
        AndroidHost.idle(1000);
        assertEquals(View.GONE, visibility(R.id.act_camera_mask));
        click(R.id.act_camera_shot);
        AndroidHost.idle(1000);
        startedActivity(StickerActivity.class);
    }

    @Test
    public void settingsFromThinTipAndButtonKeepChoices() {
        CameraActivity camera = start();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip dialog's button closes the tip and opens the settings dialog.
        tip.findViewById(R.id.dlg_thin_tip).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof SettingDialog && settings.isShowing());
        assertFalse(tip.isShowing());
        // One click on each line: sound, timer and thin, which the reopened dialog must show as
        // chosen.
        settings.findViewById(R.id.dlg_setting_sound_line).performClick();
        settings.findViewById(R.id.dlg_setting_time_line).performClick();
        settings.findViewById(R.id.dlg_setting_thin_line).performClick();
        settings.dismiss();

        AndroidHost.idle(600);
        click(R.id.act_camera_setting);
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog instance, so the choices it shows come from what was stored, not from the
        // old dialog.
        assertTrue(again != settings && again.isShowing());
        assertTrue(again.findViewById(R.id.dlg_setting_sound).isSelected());
        // One click on the timer line gives the 5-second timer.
        assertEquals("5''", ((TextView) again.findViewById(R.id.dlg_setting_time)).getText().toString());
        assertTrue(again.findViewById(R.id.dlg_setting_thin).isSelected());
        again.findViewById(R.id.dlg_setting_feedback).performClick();
        startedActivity(FeedBackActivity.class);
        again.findViewById(R.id.dlg_setting_about).performClick();
        startedActivity(AboutActivity.class);
    }

    /** Launcher, asset copy, camera screen, first frame. */
    private CameraActivity start() {
        // The launcher is opened from a null intent; running its services unpacks the assets and
        // starts the camera, whose intent is taken from the queue and opened.
        open(null);
        AndroidHost.runStartedServices();
        mCamera = (CameraActivity) open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Two seconds for the first frame, after which the mask is gone.
        AndroidHost.idle(2000);
        return mCamera;
    }

    private void click(int id) {
        mCamera.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return mCamera.findViewById(id).getVisibility();
    }

    private Activity open(Intent intent) {
        // A null intent means the app's launcher activity is launched.
        Activity activity = intent == null ? AndroidHost.launch() : AndroidHost.open(intent);
        mOpened.add(activity);
        return activity;
    }

    private static Intent startedActivity(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // screen started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tap(View view) {
        // A drag whose start and end are the same point, a tap.
        Gallery.drag(view, 100, 100, 100, 100);
    }

    /** A JPEG as the sensor gives it, each quarter in one colour: top left, top right, bottom left, bottom right. */
    private static File picture(String name, int width, int height, int... colors) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // Quarter i lies at column i % 2 and row i / 2; for 800×600, i = 1 fills (400,
            // 0)–(800, 300).
            canvas.drawRect(i % 2 * width / 2, i / 2 * height / 2, (i % 2 + 1) * width / 2, (i / 2 + 1) * height / 2, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps the flat colours close to the 24 tolerance used by assertQuadrants.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static void assertQuadrants(String path, int width, int height, int... colors) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        for (int i = 0; i < 4; i++) {
            // Samples the centre of quarter i; for 480×640, i = 1 reads x = 3 × 480 / 4 = 360 and
            // y = 640 / 4 = 160.
            int pixel = bitmap.getPixel((i % 2 * 2 + 1) * width / 4, (i / 2 * 2 + 1) * height / 4);
            // Only the low three bytes, blue, green and red, are compared, each within 24 to allow
            // for JPEG loss; alpha is not checked.
            for (int shift = 0; shift < 24; shift += 8) {
                assertEquals(path + " quarter " + i, colors[i] >> shift & 0xff, pixel >> shift & 0xff, 24);
            }
        }
    }
}
