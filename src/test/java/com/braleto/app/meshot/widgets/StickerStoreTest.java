/*
 * Runs the sticker path end to end against a test server that a class rule keeps running. The
 * camera screen opens first with the store singleton cleared, and the store then fetches activity
 * stickers. The test waits until the recommend container turns visible and checks the parsed
 * stickers. Finally, a sticker name stored as a pending pop must open StickerPopActivity from the
 * next camera screen after its delay.
 */
package com.braleto.app.meshot.widgets;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.braleto.app.meshot.Constant;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.activities.CameraActivity;
import com.braleto.app.meshot.activities.StickerPopActivity;
import com.braleto.app.meshot.bean.MetaDataBean;
import com.braleto.app.meshot.utils.Setting;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import camera.ShadowDeviceCamera;
import host.AndroidHost;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity stickers from the server reach the camera screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceCamera.class)
public class StickerStoreTest {

    /**
     * A class rule starts the server once for the class and stops it afterwards, so the store's
     * requests have something to answer them.
     */
    @ClassRule
    public static final AppServer.Running SERVER = new AppServer.Running();

    @Test
    public void activityStickersShowOnCameraThenPopUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera devices are installed so that CameraActivity, under the ShadowDeviceCamera
        // shadow, finds a camera to open.
        AndroidHost.installCameras(true);
        Setting.getInstance().saveString(Constant.KEY_NEW_STICKER, "Beach");
        Setting.getInstance().saveLong("LAST_NOTIFY_UPDATE_TIME", System.currentTimeMillis());
        // A store with nothing loaded yet, as at a process start.
        StickerStore.instance = null;
        // The screen opens before the store loads, so the recommend container starts out GONE and
        // the test can watch it change.
        Activity camera = AndroidHost.open(new Intent(app, CameraActivity.class));
        final View recommend = camera.findViewById(R.id.act_camera_sticker_recommend_container);
        assertEquals(View.GONE, recommend.getVisibility());

        // What ShotApplication.onCreate starts; LoadStickerEvent follows the answers by 5 s.
        StickerStore.getInstance().initActivities();
        // Polls in 500 ms idle steps that run the looper, until the answers and the delayed event
        // have made the container visible.
        AndroidHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AndroidHost.idle(500);
                return recommend.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(camera.findViewById(R.id.act_camera_sticker_recommend).isSelected());
        // Newest first; the detail without metadata is no activity sticker.
        List<PhotoSticker> stickers = StickerStore.getInstance().getActivityStickers();
        // Index 0 is the newer sticker and Beach, the older one, sits at index 1. That index is
        // the pageIndex the pop intent carries later.
        assertEquals(2, stickers.size());
        assertEquals("Moon Festival", stickers.get(0).getName());
        PhotoSticker beach = stickers.get(1);
        MetaDataBean meta = beach.getMetaDataBean();
        assertEquals(PhotoSticker.StickerType.Activity, beach.getType());
        assertEquals("http://sticker.example/files/beach_preview.png", beach.getPath());
        // The fields are joined into one string, so a single assertion shows all of them when any
        // one differs.
        assertEquals("Beach|2030-08-31 23:59:59|Share a summer photo with the beach sticker.|http://sticker.example/files/beach_ad.png",
                beach.getName() + "|" + meta.getDeadline() + "|" + meta.getContent() + "|" + meta.getAd_preview_image_url());

        // A push in the background named Beach: the next camera screen shows it 2 s after resuming.
        Setting.getInstance().saveString(Constant.KEY_POP_STICKER, "Beach");
        AndroidHost.open(new Intent(app, CameraActivity.class));
        // Nothing has started yet, because the pop waits for its 2 s delay after resume.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Idling 2000 ms lets the looper run the delayed task that starts the pop.
        AndroidHost.idle(2000);
        Intent pop = shadowOf(app).getNextStartedActivity();
        assertEquals(StickerPopActivity.class.getName(), pop.getComponent().getClassName());
        // 1 is Beach's position in the activity sticker list checked above.
        assertEquals(1, pop.getIntExtra("pageIndex", -1));
        // The pending pop name is emptied once it is used, so a single push leads to a single pop.
        assertEquals("", Setting.getInstance().loadString(Constant.KEY_POP_STICKER));
    }
}
