/*
 * Tests the filter screen with the camera and the face detector shadowed. The screen is reached in
 * one of three ways: through the album walk in Gallery, from the sticker screen's edit button, or
 * by an intent that carries a picture path. Helpers tap presets in the horizontal list, release
 * the strength bar and drag across the rendered image. Each helper then idles the main looper so
 * that posted work runs before the asserts. Private state, namely the filter helper, the GPU image
 * view and the static output height, is read or replaced by reflection, and the one test that
 * changes the static resets it in finally.
 */
package com.braleto.app.meshot.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braleto.app.meshot.Constant;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.adapters.FilterAdapter;
import com.braleto.app.meshot.helpers.GPUFilterHelper;
import com.braleto.app.meshot.widgets.HorizontalRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camera.ShadowDeviceCamera;
import host.AndroidHost;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import media.ShadowFaceDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceCamera.class, ShadowFaceDetector.class})
public class ImageFiltersActivityTest {

    /** A gallery picture's copy is filtered, saved and handed to the sticker screen. */
    @Test
    public void okSavesTheFilteredPictureAndOpensStickers() throws Exception {
        // The album file written here must survive: the screen works on a separate copy whose path
        // arrives in its intent.
        File original = Gallery.file("DCIM/Camera/a1.jpg", 1000, true);
        Activity filters = Gallery.walk(0, 0)[3];
        // Path of that working copy, which must be gone once OK has saved.
        File input = new File(filters.getIntent().getStringExtra(ImageFiltersActivity.Picture_Path));
        tap(filters, 1);
        // The corner toggle needs no face, unlike the blur toggle below.
        filters.findViewById(R.id.act_filter_corner).performClick();
        // Enabled by the face found.
        filters.findViewById(R.id.act_filter_blur).performClick();
        filters.findViewById(R.id.act_filter_ok).performClick();
        // Rendering and saving run off the main thread; 40 settle steps give them 40 sleeps of 20
        // ms and 4 s of looper time.
        Gallery.settle(40);

        // Taken from the application's queue of started activities rather than opened, so only the
        // intent and its extras are checked.
        Intent sticker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals("相册", sticker.getStringExtra("来源"));
        // The extras record the choices made: the source, the name of the preset tapped at
        // position 1, a strength of "40", and both toggles on.
        assertEquals(adapter(filters).getItem(1).mFilterName, sticker.getStringExtra("滤镜"));
        assertEquals("40", sticker.getStringExtra("磨皮强度"));
        assertEquals("打开", sticker.getStringExtra("暗角"));
        assertEquals("打开", sticker.getStringExtra("模糊"));
        File output = new File(sticker.getStringExtra(ImageFiltersActivity.Picture_Path));
        assertEquals(Constant.IMAGE_OUTPUT_FOLDER, output.getParent());
        assertNotNull(BitmapFactory.decodeFile(output.getPath()));
        // The working copy is deleted after the save, while the album original stays.
        assertFalse(input.exists());
        assertTrue(original.exists());
        assertTrue(filters.isFinishing());
    }

    /** Re-edit from the sticker screen on a camera picture. */
    @Test
    public void reEditReturnsTheNewPictureAndHideWithoutChangeCancels() {
        // A camera shot rather than an album picture, so the sticker screen offers the edit button
        // used by editFrom.
        Gallery.cameraScreen().findViewById(R.id.act_camera_shot).performClick();
        Gallery.settle(30);
        Activity sticker = AndroidHost.openStartedActivity();
        String shot = sticker.getIntent().getStringExtra(ImageFiltersActivity.Picture_Path);
        Activity filters = editFrom(sticker);
        // The first tap selects preset 2 and the second shows its strength bar, as the toggling
        // test below establishes.
        tap(filters, 2);
        tap(filters, 2);
        // Progress 57 is stored as a mix of 0.5, which is why the second edit reopens with the bar
        // at 50.
        setStrength(filters, 57);
        filters.findViewById(R.id.act_filter_corner).performClick();
        filters.findViewById(R.id.act_filter_blur).performClick();
        // Hiding the screen after changes acts as a save: the result is OK and carries a new path.
        filters.findViewById(R.id.act_filter_hide).performClick();
        Gallery.settle(40);

        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        String edited = shadowOf(filters).getResultIntent().getStringExtra(ImageFiltersActivity.Picture_Path);
        assertTrue(new File(edited).exists());
        assertTrue(new File(edited + ".tmp").exists());
        // The previous shot and its .tmp companion are removed once the edited picture replaces
        // them.
        assertFalse(new File(shot).exists());
        assertFalse(new File(shot + ".tmp").exists());
        // Re-editing returns a result to the caller instead of starting the sticker screen anew.
        assertNull(AndroidHost.openStartedActivity());

        // The sticker screen takes in the new path, so the next edit starts from the edited
        // picture.
        AndroidHost.deliverResult(filters, sticker);
        filters = editFrom(sticker);
        assertEquals(edited, filters.getIntent().getStringExtra(ImageFiltersActivity.Picture_Path));
        // The preset, the strength and both toggles of the earlier edit are restored.
        assertEquals(2, adapter(filters).getSelectedIndex());
        assertEquals(50, ((SeekBar) filters.findViewById(R.id.act_filter_seek_bar)).getProgress());
        assertTrue(filters.findViewById(R.id.act_filter_corner).isSelected());
        assertTrue(filters.findViewById(R.id.act_filter_blur).isSelected());
        // Snapshot of the output folder's file names, used to show that a cancel writes nothing.
        List<String> files = Arrays.asList(new File(Constant.IMAGE_OUTPUT_FOLDER).list());
        filters.findViewById(R.id.act_filter_hide).performClick();
        Gallery.settle(20);
        // Hiding with nothing changed cancels and leaves the folder exactly as it was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filters).getResultCode());
        assertTrue(filters.isFinishing());
        assertEquals(files, Arrays.asList(new File(Constant.IMAGE_OUTPUT_FOLDER).list()));
    }

    @Test
    public void tappingTheSelectedPresetTogglesTheStrengthBarWhichKeepsAMixPerPreset() throws Exception {
        Activity filters = open(Gallery.file("DCIM/Camera/a1.jpg", 1000, true).getPath());
        View bar = filters.findViewById(R.id.act_filter_seek_container);
        // Tapping a preset that is not yet selected selects it and leaves the bar hidden.
        tap(filters, 1);
        assertEquals(View.GONE, bar.getVisibility());
        // Tapping the selected preset again toggles the bar.
        tap(filters, 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Steps of 0.1, cut down.
        setStrength(filters, 57);
        // 57 of the bar becomes a mix of 0.5.
        assertEquals(0.5f, helper(filters).getPresetBlendFilter().getMix(), 0f);
        tap(filters, 1);
        assertEquals(View.GONE, bar.getVisibility());
        tap(filters, 1);
        tap(filters, 2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Preset 2 was never set, so it starts at a full mix of 1.
        assertEquals(1f, helper(filters).getPresetBlendFilter().getMix(), 0f);
        tap(filters, 1);
        // Back on preset 1 its own 0.5 mix returns, and the bar shows it as 50.
        assertEquals(0.5f, helper(filters).getPresetBlendFilter().getMix(), 0f);
        assertEquals(50, ((SeekBar) filters.findViewById(R.id.act_filter_seek_bar)).getProgress());
        // Preset 0 never shows the bar, not even on a repeated tap.
        tap(filters, 0);
        assertEquals(View.GONE, bar.getVisibility());
        tap(filters, 0);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void dragsSwipePresetsAndSetSmoothingLongPressShowsTheOriginalBackCloses() throws Exception {
        Activity filters = open(Gallery.file("DCIM/Camera/a1.jpg", 1000, true).getPath());
        // Drags go to the first child of the GPU image container, which receives the touches.
        View image = ((ViewGroup) filters.findViewById(R.id.act_filter_gpu_image)).getChildAt(0);
        // A 200 px upward drag sets the compose percent to 60.
        drag(image, 100, 200, 100, 0);
        assertEquals(60, helper(filters).getComposePercent());
        // Two right-to-left swipes step forward from preset 0 to preset 2.
        drag(image, 200, 100, 50, 100);
        drag(image, 200, 100, 50, 100);
        assertEquals(2, adapter(filters).getSelectedIndex());
        String name = adapter(filters).getItem(2).mFilterName;
        // The tip shows the second dot-separated part of the preset's name.
        assertEquals(name.split("\\.")[1], ((TextView) filters.findViewById(R.id.atc_filter_tips)).getText());
        // A left-to-right swipe steps back by one preset.
        drag(image, 50, 100, 200, 100);
        assertEquals(1, adapter(filters).getSelectedIndex());

        View original = filters.findViewById(R.id.act_filter_source);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Holding the finger down for a second shows the untouched original.
        AndroidHost.idle(1000);
        assertEquals(View.VISIBLE, original.getVisibility());
        // Lifting the finger hides the original again.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(View.GONE, original.getVisibility());

        // Back closes the screen without starting the sticker screen.
        filters.onBackPressed();
        AndroidHost.idle(100);
        assertTrue(filters.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tryRenderRetries400PxSmallerAndFailsOnTheThirdTry() throws Exception {
        // The picture is written outside DCIM/Camera, since this test opens the screen by path and
        // uses no album.
        final ImageFiltersActivity filters = (ImageFiltersActivity) open(Gallery.file("DCIM/a1.jpg", 1000, true).getPath());
        final List<Integer> heights = new ArrayList<>();
        // A one-element array, so the anonymous renderer reads the limit the test changes later.
        final int[] fits = {800};
        // Replaces the screen's GPU view with one whose renderer records each height it is given
        // and throws OutOfMemoryError above the limit.
        ReflectionHelpers.setField(filters, "mGPUImageView", new GPUImageView(filters) {
            private final GPUImage mRenderer = new GPUImage(filters) {
                @Override
                public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
                    heights.add(bitmap.getHeight());
                    if (bitmap.getHeight() > fits[0]) {
                        throw new OutOfMemoryError("too big");
                    }
                    return super.getBitmapWithFilterApplied(bitmap);
                }
            };

            @Override
            public GPUImage getGPUImage() {
                return mRenderer;
            }
        });
        try {
            // With a limit of 800 the tries are 1600, then 1200, then 800, each 400 px less than
            // the last, and the third try succeeds.
            assertEquals(800, filters.tryRender(1600, 1).getHeight());
            assertEquals(Arrays.asList(1600, 1200, 800), heights);
            // The height that worked is kept in the static, so later renders start from 800.
            assertEquals(800, (int) ReflectionHelpers.getStaticField(ImageFiltersActivity.class, "outputHeight"));

            heights.clear();
            // With a limit of 0 every try fails; after the same three heights the method gives up
            // and returns null.
            fits[0] = 0;
            assertNull(filters.tryRender(1600, 1));
            assertEquals(Arrays.asList(1600, 1200, 800), heights);
            // The toast carries the error's message in brackets.
            assertEquals("处理失败[too big]", ShadowToast.getTextOfLatestToast());
        } finally {
            // The static is shared by every test in the run, so it is put back to 1600 whatever
            // happened above.
            ReflectionHelpers.setStaticField(ImageFiltersActivity.class, "outputHeight", 1600);
        }
    }

    /** The picture is gone by the time OK renders it: the save fails with a message and the screen stays. */
    @Test
    public void okOnAPictureGoneMeanwhileReportsTheFailure() throws Exception {
        Activity filters = open(Gallery.file("DCIM/a1.jpg", 1000, true).getPath());
        // Deletes the working copy after the screen has loaded it, so the failure happens only at
        // render time.
        new File(filters.getIntent().getStringExtra(ImageFiltersActivity.Picture_Path)).delete();
        filters.findViewById(R.id.act_filter_ok).performClick();
        Gallery.settle(40);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("处理失败["));
        // The progress dialog is dismissed and the field cleared even though the save failed.
        assertNull(ReflectionHelpers.getField(filters, "mProgressDialog"));
        assertFalse(filters.isFinishing());
    }

    @Test
    public void aMissingInputShowsFileNotExistAndCloses() {
        // A path in the output folder that is never written, so the screen fails at start and
        // closes itself.
        Activity filters = open(new File(Constant.IMAGE_OUTPUT_FOLDER, "gone.jpg").getPath());
        assertEquals(filters.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(filters.isFinishing());
    }

    private static Activity open(String path) {
        // The camera screen is opened first so the app is launched and the media store installed,
        // as in the album walk.
        Gallery.cameraScreen();
        Activity filters = AndroidHost.open(new Intent(RuntimeEnvironment.getApplication(), ImageFiltersActivity.class)
                .putExtra(ImageFiltersActivity.Picture_Path, path));
        Gallery.settle(20);
        return filters;
    }

    // The filter button on the sticker screen starts the filter screen for that screen's current
    // picture.
    private static Activity editFrom(Activity sticker) {
        sticker.findViewById(R.id.filter).performClick();
        Activity filters = AndroidHost.openStartedActivity();
        Gallery.settle(20);
        return filters;
    }

    private static FilterAdapter adapter(Activity filters) {
        return (FilterAdapter) ((HorizontalRecyclerView) filters.findViewById(R.id.act_filter_list)).getAdapter();
    }

    private static GPUFilterHelper helper(Activity filters) {
        return ReflectionHelpers.getField(filters, "mFilterHelper");
    }

    private static void tap(Activity filters, int position) {
        HorizontalRecyclerView list = filters.findViewById(R.id.act_filter_list);
        list.getLayoutManager().findViewByPosition(position).performClick();
        // Half a second after each tap lets posted work run and keeps consecutive taps apart in
        // time.
        AndroidHost.idle(500);
    }

    /** The user lets go of the strength bar at progress. */
    private static void setStrength(Activity filters, int progress) {
        SeekBar seek = filters.findViewById(R.id.act_filter_seek_bar);
        seek.setProgress(progress);
        // setProgress alone does not report that a finger let go, so the listener's release call
        // is made by hand.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        Gallery.drag(view, x0, y0, x1, y1);
        // The idle lets the screen act on the finished gesture before the caller asserts.
        AndroidHost.idle(500);
    }
}
