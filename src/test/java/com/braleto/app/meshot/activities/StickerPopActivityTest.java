/*
 * Drives the activity-sticker pop from the camera screen under Robolectric while the app server
 * runs. The recommend button starts the pop, the pop's Use and Close buttons set results that are
 * delivered back to the camera, and the camera's sticker thumbnail reopens the pop through a list
 * dialog. The first test follows that whole round trip and checks the pageIndex and stickerStatus
 * extras at each hop. The second opens the pop directly with a page past the end, and with the
 * store's sticker list cut to one entry and then to none. Both tests load the activity stickers
 * through Gallery first, so the store holds the server's list before any pop opens.
 */
package com.braleto.app.meshot.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.widgets.PhotoSticker;
import com.braleto.app.meshot.widgets.StickerStore;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import camera.ShadowDeviceCamera;
import host.AndroidHost;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker pop, and the camera screen's activity sticker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceCamera.class)
public class StickerPopActivityTest {

    /**
     * One app server stays up for every test in the class; loading the stickers and the
     * thumbnail's image load both need it to answer.
     */
    @ClassRule
    public static final AppServer.Running SERVER = new AppServer.Running();

    @Test
    public void recommendPopsStickersWhoseChoiceShowsOnCameraAndReachesTheStickerScreen() throws Exception {
        // The stickers must be in the store before the camera or the pop reads them; the pop shows
        // Moon Festival at page 0 and Beach at page 1.
        Gallery.loadActivityStickers();
        Activity camera = Gallery.cameraScreen();
        camera.findViewById(R.id.act_camera_sticker_recommend).performClick();
        // Peeking leaves the intent queued, so openStartedActivity can still launch it;
        // stickerStatus true marks a pop opened from the recommend button.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("stickerStatus", false));
        Activity pop = AndroidHost.openStartedActivity();
        assertEquals("Moon Festival", text(pop, R.id.act_sticker_name));
        // The time line is a fixed pattern around a day count, so only its shape is checked, not
        // the number.
        assertTrue(text(pop, R.id.act_sticker_time).matches("剩余\\d+天"));
        assertEquals("Take a picture under the moon with the festival sticker.", text(pop, R.id.act_sticker_content));
        // With two stickers the indicator shows; the second test checks that it hides with one.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.act_sticker_indicator).getVisibility());
        ((ViewPager) pop.findViewById(R.id.act_sticker_viewpager)).setCurrentItem(1);
        assertEquals("Beach", text(pop, R.id.act_sticker_name));
        // Use finishes with RESULT_OK and the page now shown, which is 1 after the swipe.
        pop.findViewById(R.id.act_sticker_use).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        assertEquals(1, shadowOf(pop).getResultIntent().getIntExtra("pageIndex", -1));
        // Handing the pop's result to the camera is what makes the thumbnail appear.
        AndroidHost.deliverResult(pop, camera);
        final ImageView shown = camera.findViewById(R.id.act_camera_sticker_show);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // Glide loads it from the server.
        AndroidHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The drawable is set only once the image arrives, so waitFor polls until then.
                return shown.getDrawable() != null;
            }
        });

        // Another: the pop opens on the sticker shown; closing it keeps that one.
        ListView items = dialogItems(shown);
        // Item 1 of the thumbnail's dialog reopens the pop; unlike the recommend path, it carries
        // the current page 1 and stickerStatus false.
        items.performItemClick(items.getChildAt(1), 1, 1);
        intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("pageIndex", -1));
        assertFalse(intent.getBooleanExtra("stickerStatus", true));
        pop = AndroidHost.openStartedActivity();
        // Close cancels, so the camera keeps the Beach sticker it already had.
        pop.findViewById(R.id.act_sticker_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pop).getResultCode());
        assertTrue(pop.isFinishing());
        AndroidHost.deliverResult(pop, camera);
        // The sticker screen receives the kept page; with a page chosen it shows the single
        // sticker and hides the switcher.
        StickerActivity sticker = Gallery.shoot(camera);
        assertEquals(1, sticker.getIntent().getIntExtra("pageIndex", -1));
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.picture_sticker_simple).getVisibility());
        assertEquals(View.GONE, sticker.findViewById(R.id.picture_sticker_switcher).getVisibility());

        items = dialogItems(shown);
        // Item 0 removes the sticker: the thumbnail hides and the selected index goes back to -1.
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertEquals(View.GONE, shown.getVisibility());
        // What the next picture hands the sticker screen as its page.
        assertEquals(-1, (int) ReflectionHelpers.getField(camera, "mSelectedStickerIndex"));
    }

    /** A page past the end opens the first; one page hides the indicator; none closes at once. */
    @Test
    public void pageOutOfRangeOnePageOrNone() throws Exception {
        // Page 5 is past both stickers, so the pop falls back to page 0.
        Gallery.loadActivityStickers();
        Activity pop = open(5);
        assertEquals(0, ((ViewPager) pop.findViewById(R.id.act_sticker_viewpager)).getCurrentItem());
        assertEquals("Moon Festival", text(pop, R.id.act_sticker_name));
        // The store takes a new list with each answer; the pop still open keeps the one it had.
        List<PhotoSticker> stickers = StickerStore.getInstance().getActivityStickers();
        // Setting the field by reflection stands for a one-sticker answer without another server
        // round trip; subList(0, 0) below stands for an empty one.
        ReflectionHelpers.setField(StickerStore.getInstance(), "activityStickers", stickers.subList(0, 1));
        assertEquals(View.GONE, open(0).findViewById(R.id.act_sticker_indicator).getVisibility());
        ReflectionHelpers.setField(StickerStore.getInstance(), "activityStickers", stickers.subList(0, 0));
        // With no stickers the pop finishes while it is being created.
        assertTrue(open(0).isFinishing());
    }

    /**
     * Opens the pop directly at a page without going through the camera, so only pageIndex is put
     * on the intent.
     */
    private static Activity open(int page) {
        return AndroidHost.open(new Intent(RuntimeEnvironment.getApplication(), StickerPopActivity.class)
                .putExtra("pageIndex", page));
    }

    /**
     * Clicking the thumbnail builds a MaterialDialog; idling 100 ms lets it show before the latest
     * dialog is read, and its list gives the items by position.
     */
    private static ListView dialogItems(View shown) {
        shown.performClick();
        AndroidHost.idle(100);
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /**
     * Reads a TextView's current text as a plain string for equality checks.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
