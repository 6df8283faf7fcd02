package com.braleto.app.meshot.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.utils.PreventEvent;
import com.braleto.app.meshot.widgets.HorizontalRecyclerView;
import com.braleto.app.meshot.widgets.StickerStore;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import camera.ShadowDeviceCamera;
import host.AndroidHost;

/**
 * Test helper: files on the external storage, the activity stickers, and the ways from the camera
 * screen to the filter and sticker screens.
 */
public final class Gallery {

    private Gallery() {
    }

    /** Writes a 400 x 300 JPEG, or with picture false a text, at path under the external storage, dated seconds. */
    public static File file(String path, long seconds, boolean picture) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        if (picture) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else {
            out.write("not a picture".getBytes());
        }
        out.close();
        file.setLastModified(seconds * 1000);
        return file;
    }

    /** Lets worker threads finish while time passes on the main looper, 100 ms a step. */
    public static void settle(int steps) {
        for (int i = 0; i < steps; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            AndroidHost.idle(100);
        }
    }

    /** A finger put down at (x0, y0), moved in five steps to (x1, y1), then lifted. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The camera screen reached as the user does (launcher, asset copy), with the media store installed. */
    public static Activity cameraScreen() {
        AndroidHost.installCameras(true);
        AndroidHost.installMediaStore();
        ReflectionHelpers.setStaticField(PreventEvent.class, "lastTime", 0L);
        AndroidHost.launch();
        AndroidHost.runStartedServices();
        Activity camera = AndroidHost.openStartedActivity();
        AndroidHost.idle(2000);
        return camera;
    }

    /**
     * Taps the album button, the album at index album, the picture at index picture, then edit.
     * Returns the album list, the grid, the picture screen and the filter screen.
     */
    public static Activity[] walk(int album, int picture) {
        cameraScreen().findViewById(R.id.act_camera_album).performClick();
        Activity list = AndroidHost.openStartedActivity();
        ((ListView) list.findViewById(R.id.photo_list)).performItemClick(null, album, 0);
        Activity grid = AndroidHost.openStartedActivity();
        ((GridView) grid.findViewById(R.id.grid_view)).performItemClick(null, picture, 0);
        Activity detail = AndroidHost.openStartedActivity();
        detail.findViewById(R.id.act_picture_confirm).performClick();
        Activity filters = AndroidHost.openStartedActivity();
        // Face detection starts after 1 s.
        settle(20);
        return new Activity[]{list, grid, detail, filters};
    }

    /** Loads the two activity stickers from the server stand-in, as ShotApplication.onCreate does. */
    public static void loadActivityStickers() throws Exception {
        StickerStore.instance = null;
        StickerStore.getInstance().initActivities();
        AndroidHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StickerStore.getInstance().getActivityStickers().size() == 2;
            }
        });
    }

    /** The camera shoots a 400 x 300 picture made here and opens the sticker screen. */
    public static StickerActivity shoot(Activity camera) throws IOException {
        System.setProperty(ShadowDeviceCamera.PICTURE_PROPERTY, file("shot.jpg", 0, true).getPath());
        camera.findViewById(R.id.act_camera_shot).performClick();
        settle(30);
        System.clearProperty(ShadowDeviceCamera.PICTURE_PROPERTY);
        return (StickerActivity) AndroidHost.openStartedActivity();
    }

    /** The album's only picture, filtered with OK, on the sticker screen. */
    public static StickerActivity stickerScreenFromAlbum() throws IOException {
        file("DCIM/Camera/a1.jpg", 1000, true);
        walk(0, 0)[3].findViewById(R.id.act_filter_ok).performClick();
        settle(40);
        return (StickerActivity) AndroidHost.openStartedActivity();
    }

    /**
     * Opens the sticker bar and taps the sticker at position; the pop an activity sticker opens is
     * answered with "use".
     */
    public static void pickSticker(Activity sticker, int position) {
        // Taps closer than 500 ms count as one.
        AndroidHost.idle(500);
        sticker.findViewById(R.id.picture_sticker_layout).performClick();
        AndroidHost.idle(1000);
        HorizontalRecyclerView bar = sticker.findViewById(R.id.stickers_horizontalListView);
        bar.scrollToPosition(position);
        AndroidHost.idle(100);
        bar.getLayoutManager().findViewByPosition(position).performClick();
        Activity pop = AndroidHost.openStartedActivity();
        if (pop != null) {
            pop.findViewById(R.id.act_sticker_use).performClick();
            AndroidHost.deliverResult(pop, sticker);
        }
    }
}
