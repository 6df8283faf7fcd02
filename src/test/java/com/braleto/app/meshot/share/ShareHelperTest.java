/*
 * Drives the sticker screen's share panel against the app server and faked installed apps. Panel
 * positions 0 to 5 are Weibo, two com.tencent.mm targets, Instagram, com.facebook.katana and a
 * system chooser. share() taps a target and waits for either a toast or a started activity,
 * returning the intent or null, so each case checks one or the other. The first test covers Weibo
 * with no token, with a stopped server and with success, plus the four intent targets, and then
 * that closing deletes only the input and the _share copies. The second covers Instagram's framing
 * screen: dragging, pinching, switching to the square, confirming, and the square file's removal.
 */
package com.braleto.app.meshot.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.braleto.app.meshot.Constant;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.activities.Gallery;
import com.braleto.app.meshot.activities.ImageFiltersActivity;
import com.braleto.app.meshot.utils.FileUtil;
import com.braleto.app.meshot.utils.Setting;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import camera.ShadowDeviceCamera;
import host.AndroidHost;
import media.ShadowFaceDetector;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker screen's share panel and its six targets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceCamera.class, ShadowFaceDetector.class})
public class ShareHelperTest {

    // The Weibo upload goes to the app server, which records each request for the checks below.
    @ClassRule
    public static final AppServer.Running SERVER = new AppServer.Running();

    // Key for the server's record of Weibo uploads; received(UPLOAD) lists each upload's fields in
    // arrival order.
    private static final String UPLOAD = "api.weibo.com/2/statuses/upload.json";

    /** An album picture with Beach: Weibo uploads the composed copy, the apps get it by ACTION_SEND. */
    @Test
    public void weiboUploadsAndAppsGetTheComposedCopyWhichCloseDeletes() throws Exception {
        Gallery.loadActivityStickers();
        Activity sticker = Gallery.stickerScreenFromAlbum();
        String input = sticker.getIntent().getStringExtra(ImageFiltersActivity.Picture_Path);
        // Snapshot of the output folder before any sharing, compared again after close.
        Set<String> files = new HashSet<>(Arrays.asList(new File(Constant.IMAGE_OUTPUT_FOLDER).list()));
        // Uploads already recorded; the new one is read at this index.
        int uploads = AppServer.received(UPLOAD).size();
        // The text every target receives is share_text filled in with the app name.
        String text = sticker.getString(R.string.share_text, sticker.getString(R.string.app_name));

        // No Weibo token is saved yet, so a toast appears and nothing is uploaded.
        assertNull(share(sticker, 0));
        assertEquals(sticker.getString(R.string.share_weibo_no_auth), ShadowToast.getTextOfLatestToast());
        // Target 1 needs com.tencent.mm, which is not installed yet.
        assertNull(share(sticker, 1));
        assertEquals(sticker.getString(R.string.share_app_missing), ShadowToast.getTextOfLatestToast());
        assertEquals(uploads, AppServer.received(UPLOAD).size());

        Setting.getInstance().saveString(Constant.KEY_SINA_AUTH, "token-1");
        // With the server stopped the upload fails with share_fail; finally restarts it so the
        // rest of the class can still reach it.
        AppServer.stop();
        try {
            assertNull(share(sticker, 0));
            assertEquals(sticker.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            AppServer.start();
        }

        // After sticker 2 is picked, the annotation names Beach.
        Gallery.pickSticker(sticker, 2);
        assertNull(share(sticker, 0));
        assertEquals(sticker.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> upload = AppServer.received(UPLOAD).get(uploads);
        assertEquals("token-1", upload.get("access_token"));
        assertEquals(text, upload.get("status"));
        assertEquals("[{\"com.vellefen.channelInfo\":{\"channel_name\":\"Beach\"}}]", upload.get("annotations"));
        // The server keeps the uploaded image as a file and records its path under pic.
        Bitmap sent = BitmapFactory.decodeFile(upload.get("pic"));
        assertEquals(2133, sent.getWidth());
        // At (1800, 1267), 333 px in from the right and bottom edges of the 2133 x 1600 image, the
        // red channel must exceed 200.
        assertTrue(Color.red(sent.getPixel(2133 - 333, 1600 - 333)) > 200);

        // Installing these packages turns the missing-app toasts into started activities for
        // targets 1, 2 and 4.
        AndroidHost.installApp("com.tencent.mm");
        AndroidHost.installApp("com.facebook.katana");
        int[] targets = {1, 2, 4, 5};
        String[] apps = {"com.tencent.mm/.ui.tools.ShareImgUI", "com.tencent.mm/.ui.tools.ShareToTimeLineUI",
                "com.facebook.katana", null};
        for (int i = 0; i < 4; i++) {
            Intent intent = share(sticker, targets[i]);
            // Target 5 comes wrapped in a chooser; its inner intent is the ACTION_SEND that is
            // checked.
            if (i == 3) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            // The two com.tencent.mm targets name an explicit component; com.facebook.katana sets
            // only a package, and the chooser's inner intent sets none, so null is expected.
            assertEquals(apps[i], i < 2 ? intent.getComponent().flattenToShortString() : intent.getPackage());
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
            String path = ((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
            // Each target gets a copy in the output folder whose name ends in _share.
            assertTrue(path.startsWith(Constant.IMAGE_OUTPUT_FOLDER) && path.endsWith("_share"));
        }

        // Closing deletes the input and the _share copies, nothing else.
        sticker.findViewById(R.id.close).performClick();
        AndroidHost.destroy(sticker);
        // The input came from the album into the output folder, so it is the one name dropped from
        // the snapshot; the _share copies must be gone too.
        files.remove(new File(input).getName());
        assertEquals(files, new HashSet<>(Arrays.asList(new File(Constant.IMAGE_OUTPUT_FOLDER).list())));
    }

    /**
     * A camera picture with a local sticker: Instagram gets the picture and the sticker apart, to
     * frame them; confirm sends the square.
     */
    @Test
    public void instagramFramesPictureAndStickerThenSendsTheSquare() throws Exception {
        // A camera picture with the local sticker; no activity stickers are loaded in this test.
        Activity sticker = Gallery.shoot(Gallery.cameraScreen());
        // Target 3 needs com.instagram.android, which is not installed yet.
        assertNull(share(sticker, 3));
        assertEquals(sticker.getString(R.string.share_app_missing), ShadowToast.getTextOfLatestToast());
        AndroidHost.installApp("com.instagram.android");
        Intent intent = share(sticker, 3);
        // The framing screen gets the picture's path as file and the sticker cut out as a PNG in
        // the cache folder as file_tag.
        assertEquals(sticker.getIntent().getStringExtra(ImageFiltersActivity.Picture_Path), intent.getStringExtra("file"));
        assertEquals(FileUtil.FILE_CACHE_PATH + "/sticker.png", intent.getStringExtra("file_tag"));
        // 100 dp of the 320 px screen on a 300 px picture.
        assertEquals(93, BitmapFactory.decodeFile(intent.getStringExtra("file_tag")).getWidth());

        Activity ins = AndroidHost.open(intent);
        AndroidHost.idle(100);
        View container = ins.findViewById(R.id.act_share_container);
        // The container is taller than wide; banner is half of the spare height, masked at top and
        // bottom so a square is left.
        int banner = (container.getHeight() - container.getWidth()) / 2;
        assertTrue(banner > 0);
        assertEquals(banner, ins.findViewById(R.id.act_share_mask_top).getHeight());
        // The sticker's bottom sits one banner above the container's bottom, at the foot of the
        // square.
        assertEquals(container.getHeight() - banner, ins.findViewById(R.id.act_share_sticker).getBottom());
        ImageView picture = ins.findViewById(R.id.act_share_gesture_view);
        float[] fit = values(picture);
        // A one-finger drag of 30 px moves the image's x translation by exactly 30.
        touch(picture, MotionEvent.ACTION_DOWN, 100, 0);
        touch(picture, MotionEvent.ACTION_MOVE, 130, 0);
        assertEquals(fit[Matrix.MTRANS_X] + 30, values(picture)[Matrix.MTRANS_X], 0.01f);
        // The fingers start 200 px apart (60 and 260) and end 300 px apart (10 and 310), a pinch
        // of 1.5 that must scale the image past 1.2 times the fit.
        touch(picture, MotionEvent.ACTION_POINTER_DOWN, 60, 260);
        for (int i = 1; i <= 5; i++) {
            touch(picture, MotionEvent.ACTION_MOVE, 60 - 10 * i, 260 + 10 * i);
        }
        assertTrue(values(picture)[Matrix.MSCALE_X] > fit[Matrix.MSCALE_X] * 1.2f);

        GridView actions = ins.findViewById(R.id.act_share_actions);
        // Action 2 switches to the square: the top mask hides and its height moves into the
        // container's top padding.
        actions.performItemClick(null, 2, 2);
        AndroidHost.idle(100);
        assertEquals(View.GONE, ins.findViewById(R.id.act_share_mask_top).getVisibility());
        assertEquals(banner, container.getPaddingTop());
        // Fitted anew to the smaller square, at 0.9.
        assertTrue(values(picture)[Matrix.MSCALE_X] < fit[Matrix.MSCALE_X]);

        // Confirm renders the square, as tall as the container is wide, sends it to
        // com.instagram.android and finishes the screen.
        ins.findViewById(R.id.act_share_confirm).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.instagram.android", send.getPackage());
        File square = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(FileUtil.FILE_CACHE_PATH, square.getParent());
        assertEquals(container.getWidth(), BitmapFactory.decodeFile(square.getPath()).getHeight());
        assertTrue(ins.isFinishing());
        // After 3 seconds the temporary square file is gone.
        AndroidHost.idle(3000);
        assertFalse(square.exists());

        // With sticker 0 chosen, no sticker file is passed to the framing screen.
        Gallery.pickSticker(sticker, 0);
        assertNull(share(sticker, 3).getStringExtra("file_tag"));
    }

    /** Taps a target on the share panel; returns the activity started, or null after a toast. */
    private static Intent share(Activity sticker, int target) throws Exception {
        // Counting toasts before the tap makes the wait end on a new toast, not on an old one.
        final int toasts = ShadowToast.shownToastCount();
        // Idling first lets pending work on the main looper run before the panel opens.
        AndroidHost.idle(500);
        sticker.findViewById(R.id.share).performClick();
        ((GridView) sticker.findViewById(R.id.grid_view)).performItemClick(null, target, target);
        AndroidHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts
                        || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        // get, unlike peek, removes the intent, so the next share() starts from an empty queue; it
        // is null when a toast ended the wait.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // Copies the ImageView's matrix into the nine values indexed by Matrix.MTRANS_X,
    // Matrix.MSCALE_X and the rest.
    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** One finger at (x, 150), or with x2 above 0 a second one at (x2, 150). */
    private static void touch(View view, int action, float x, float x2) {
        long now = SystemClock.uptimeMillis();
        // A second finger is added only when x2 is above 0, so a one-finger event is built for 0.
        int fingers = x2 > 0 ? 2 : 1;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? x : x2;
            at[i].y = 150;
        }
        // POINTER_DOWN must carry the index of the finger that went down, here 1, in the
        // pointer-index bits; every other action is passed as given.
        int masked = action == MotionEvent.ACTION_POINTER_DOWN ? action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : action;
        // Pressure and size are 1 and every other field is 0; idling 10 ms afterwards lets the
        // view act on the event before the next one.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, masked, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        AndroidHost.idle(10);
    }
}
