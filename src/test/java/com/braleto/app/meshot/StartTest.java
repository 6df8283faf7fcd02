/*
 * Follows the launch path from the launcher to the camera screen: after the cameras are installed
 * and the launcher is opened, running the started services unpacks preset filters and stickers
 * into FileUtil.FILE_CACHE_PATH and the launcher finishes. The started CameraActivity is then
 * opened, its filter list must hold five presets, and after 2 seconds of idle time its mask view
 * is gone.
 */
package com.braleto.app.meshot;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braleto.app.meshot.activities.CameraActivity;
import com.braleto.app.meshot.activities.SplashActivity;
import com.vellefen.core.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import camera.ShadowDeviceCamera;
import de.greenrobot.event.EventBus;
import host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher unpacks the assets, then the camera screen opens and its first frame lifts the mask. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceCamera.class)
public class StartTest {

    @Test
    public void launcherUnpacksAssetsAndOpensCameraScreen() {
        AndroidHost.installCameras(true);
        Activity launcher = AndroidHost.launch();
        assertTrue(launcher instanceof SplashActivity);

        AndroidHost.runStartedServices();
        // Five preset files here match the five adapter items checked on the camera screen.
        assertEquals(5, new File(FileUtil.FILE_CACHE_PATH, "presetFilters").list().length);
        assertTrue(new File(FileUtil.FILE_CACHE_PATH, "sticker").list().length > 0);
        assertTrue(launcher.isFinishing());

        Activity camera = AndroidHost.openStartedActivity();
        assertTrue(camera instanceof CameraActivity);
        RecyclerView filters = camera.findViewById(R.id.act_camera_filter_list);
        assertEquals(5, filters.getAdapter().getItemCount());
        View mask = camera.findViewById(R.id.act_camera_mask);
        // Two seconds of looper time give the camera its first frame, after which the mask must be
        // hidden.
        AndroidHost.idle(2000);
        assertEquals(View.GONE, mask.getVisibility());
        // Both activities are unregistered from the default EventBus so they get no events in
        // later tests of the same run.
        EventBus.getDefault().unregister(launcher);
        EventBus.getDefault().unregister(camera);
    }
}
