/*
 * Tests the sticker screen, reached from a camera shot and from a filtered album picture, with the
 * activity stickers loaded from the AppServer rule first. save taps the save button and waits
 * until the lastPicturePath value in the usertip preferences changes, so each save has to produce
 * a path different from the one before. pixel and the colour checks decode the saved files to show
 * which sticker, if any, was drawn near the bottom right.
 */
package com.braleto.app.meshot.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.braleto.app.meshot.Constant;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.widgets.PhotoSticker;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import camera.ShadowDeviceCamera;
import host.AndroidHost;
import media.ShadowFaceDetector;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sticker screen, for a camera picture and for a filtered album picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceCamera.class, ShadowFaceDetector.class})
public class StickerActivityTest {

    // A class rule serving the activity stickers and their preview images to every test here.
    @ClassRule
    public static final AppServer.Running SERVER = new AppServer.Running();

    @Test
    public void cameraPictureSavedWithLocalNoneOrActivityStickerThenClosed() throws Exception {
        // Loaded before the screen opens, so its bar holds both activity stickers.
        Gallery.loadActivityStickers();
        StickerActivity sticker = Gallery.shoot(Gallery.cameraScreen());
        String input = sticker.getIntent().getStringExtra(ImageFiltersActivity.Picture_Path);
        // A camera picture gets the edit button and the sticker switcher.
        assertEquals(View.VISIBLE, visibility(sticker, R.id.filter));
        assertEquals(View.VISIBLE, visibility(sticker, R.id.picture_sticker_switcher));
        // The first save uses whatever sticker the screen started with.
        String local = save(sticker);
        assertEquals(sticker.getString(R.string.download_finish), ShadowToast.getTextOfLatestToast());
        assertEquals(Constant.IMAGE_OUTPUT_FOLDER, new File(local).getParent());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(local));
        // After a save, the button stays disabled until the sticker changes.
        assertFalse(sticker.findViewById(R.id.save).isEnabled());

        // None: the picture alone (blue).
        Gallery.pickSticker(sticker, 0);
        // Choosing None shows the sticker layout, hides the switcher and enables save again.
        assertEquals(View.VISIBLE, visibility(sticker, R.id.sticker_layout));
        assertEquals(View.GONE, visibility(sticker, R.id.picture_sticker_switcher));
        assertTrue(sticker.findViewById(R.id.save).isEnabled());
        String plain = save(sticker);
        // On the 400 x 300 shot, offsets of -46 read pixel (354, 254). Its blue is 0xcc, as in the
        // fill colour 0xff3366cc, within 8 to allow for JPEG loss.
        assertEquals(0xcc, Color.blue(pixel(plain, -46, -46)), 8);

        // Beach, position 2, is page 1 of the pop, whose answer selects it; saved as downloaded.
        Gallery.pickSticker(sticker, 2);
        assertEquals(2, (int) ReflectionHelpers.getField(sticker, "currentPosition"));
        assertEquals(View.VISIBLE, visibility(sticker, R.id.picture_sticker_simple));
        // Downloads counted beforehand, since saving with this sticker fetches its preview again.
        int downloads = AppServer.received("sticker.example/files/beach_preview.png").size();
        String beach = save(sticker);
        assertTrue(AppServer.received("sticker.example/files/beach_preview.png").size() > downloads);
        assertTrue(isOrange(pixel(beach, -46, -46)));

        sticker.findViewById(R.id.close).performClick();
        assertTrue(sticker.isFinishing());
        // The camera shot handed in is deleted when the screen is destroyed, while all three saved
        // pictures stay.
        AndroidHost.destroy(sticker);
        assertFalse(new File(input).exists());
        assertTrue(new File(local).exists() && new File(plain).exists() && new File(beach).exists());
    }

    /**
     * The bar lists None, the activity stickers, then the local ones; without a page a random
     * local one shows, bouncing until the bar was opened once. The sticker is saved at the
     * bottom right, its 100 dp on the screen scaled to the picture: a 2133 px wide picture on the
     * 320 px screen gets 666 px.
     */
    @Test
    public void albumPictureGetsARandomLocalStickerComposedAtMarkSize() throws Exception {
        Gallery.loadActivityStickers();
        StickerActivity sticker = Gallery.stickerScreenFromAlbum();
        assertEquals(View.GONE, visibility(sticker, R.id.filter));
        List<PhotoSticker> stickers = ReflectionHelpers.getField(sticker, "stickers");
        // Seven entries: None, the two activity stickers and four local ones.
        assertEquals(7, stickers.size());
        assertEquals(PhotoSticker.StickerType.None, stickers.get(0).getType());
        assertEquals("Moon Festival", stickers.get(1).getName());
        assertEquals("Beach", stickers.get(2).getName());
        // Index of the local sticker whose file ends in tag4.png, or -1 while it has not been
        // found.
        int tag4 = -1;
        for (int i = 3; i < 7; i++) {
            assertEquals(PhotoSticker.StickerType.Local, stickers.get(i).getType());
            tag4 = stickers.get(i).getPath().endsWith("/tag4.png") ? i : tag4;
        }
        // The random start is always one of the local stickers, at position 3 or later.
        int position = ReflectionHelpers.getField(sticker, "currentPosition");
        assertTrue(position >= 3);
        assertEquals(View.VISIBLE, visibility(sticker, R.id.picture_sticker_switcher));
        // Frames only as time passes, so that the bounce can be seen.
        ShadowChoreographer.setPaused(true);
        // The largest horizontal scale seen over a second of 50 ms steps must pass 1.1 to count as
        // a bounce.
        float bounce = 1;
        for (int i = 0; i < 20; i++) {
            AndroidHost.idle(50);
            bounce = Math.max(bounce, sticker.findViewById(R.id.picture_sticker_switcher).getScaleX());
        }
        assertTrue(bounce > 1.1f);
        // The first pick is something other than the current sticker, so the second pick of tag4
        // is a change whichever sticker the screen started on.
        Gallery.pickSticker(sticker, tag4 == position ? 0 : tag4);
        assertTrue(Setting.getInstance().loadBoolean("key_sticker_animal"));
        Gallery.pickSticker(sticker, tag4);
        String saved = save(sticker);
        Bitmap bitmap = BitmapFactory.decodeFile(saved);
        // The 400 x 300 picture is saved at 2133 px wide. By the same scale that makes it 1600 px
        // high, the 666 px sticker runs from row 934 down to 1600, with its middle at 1600 - 333.
        assertEquals(2133, bitmap.getWidth());
        // tag4 is a green disc 14 to 185 px across its 200 px: here 1514 to 2083, centre 1800.
        assertTrue(isGreen(bitmap.getPixel(1800, 1600 - 333)));
        // Column 1530 lies inside the disc's left edge at 1514, and 1498 lies outside it. Row 936,
        // 2 px below the sticker's top, is above the disc.
        assertTrue(isGreen(bitmap.getPixel(1530, 1600 - 333)));
        assertFalse(isGreen(bitmap.getPixel(1498, 1600 - 333)));
        assertFalse(isGreen(bitmap.getPixel(1800, 1600 - 666 + 2)));
    }

    /** Taps save and waits for the saved picture's path. */
    private static String save(Activity sticker) throws Exception {
        final SharedPreferences preferences = sticker.getSharedPreferences("usertip", 0);
        // The previous path is noted, since a change of this value is the only sign that the save
        // has finished.
        final String last = preferences.getString("lastPicturePath", "");
        sticker.findViewById(R.id.save).performClick();
        AndroidHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !last.equals(preferences.getString("lastPicturePath", ""));
            }
        });
        return preferences.getString("lastPicturePath", "");
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static int pixel(String path, int x, int y) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Negative offsets count back from the right and bottom edges.
        return bitmap.getPixel(bitmap.getWidth() + x, bitmap.getHeight() + y);
    }

    private static boolean isOrange(int color) {
        // Orange is taken as strong red with little blue.
        return Color.red(color) > 200 && Color.blue(color) < 100;
    }

    private static boolean isGreen(int color) {
        // Green is taken as green exceeding blue by more than 40, which rejects the blue picture
        // behind the sticker.
        return Color.green(color) > Color.blue(color) + 40;
    }
}
