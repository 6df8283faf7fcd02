/*
 * Checks GPUCameraHelper's size choice on four sizes, three near 4:3 and one 16:9. Among near-4:3
 * sizes at least the asked width, it picks the narrowest: 700 gives 800, and 900 skips 1280x720
 * and gives 1600. When no size is wide enough, the preview picker returns the widest, while the
 * output picker throws a RuntimeException carrying the helper's message.
 */
package com.braleto.app.meshot.helpers;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class GPUCameraHelperTest {

    /** The narrowest size near 4:3 at least as wide as asked; the picture size throws past the widest. */
    @Test
    public void sizeIsNarrowestNearFourThirdsAtLeastTheWidthElsePictureThrowsAndPreviewTakesWidest() {
        // Size is an inner class of Camera, so an instance is needed to build the sizes.
        Camera camera = Camera.open(0);
        List<Camera.Size> sizes = new ArrayList<>(Arrays.asList(camera.new Size(1600, 1200),
                camera.new Size(1280, 720), camera.new Size(640, 480), camera.new Size(800, 600)));
        GPUCameraHelper helper = new GPUCameraHelper(RuntimeEnvironment.getApplication(), null);
        assertEquals(800, helper.getOptimalMaxOutPutSize(sizes, 700, 0).width);
        assertEquals("16:9 is passed over", 1600, helper.getOptimalMaxOutPutSize(sizes, 900, 0).width);
        assertEquals(640, helper.getOptimalPreviewSize(sizes, 640, 0).width);
        assertEquals(1600, helper.getOptimalPreviewSize(sizes, 2000, 0).width);
        try {
            helper.getOptimalMaxOutPutSize(sizes, 2000, 0);
            fail();
        } catch (RuntimeException expected) {
            assertEquals("相机打开失败", expected.getMessage());
        }
    }
}
