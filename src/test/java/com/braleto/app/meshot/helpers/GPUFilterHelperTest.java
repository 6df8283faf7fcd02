package com.braleto.app.meshot.helpers;

import com.braleto.app.meshot.utils.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GPUFilterHelperTest {

    /** Percent 0..100 maps onto the mix 0..0.7, clamped; with nothing saved it is 40 (0.28). */
    @Test
    public void composePercentMapsOntoMixClampsAndDefaultsToForty() {
        GPUFilterHelper helper = new GPUFilterHelper(new GPUImage(RuntimeEnvironment.getApplication()));
        assertEquals(40, helper.getComposePercent());
        helper.changeComposePercent(50);
        assertEquals(0.35f, helper.getComposeDegree(), 1e-6f);
        assertEquals(50, helper.getComposePercent());
        helper.changeComposePercent(150);
        assertEquals(0.7f, helper.getComposeDegree(), 1e-6f);
        helper.changeComposePercent(-20);
        assertEquals(0, helper.getComposePercent());
        helper.release();
        helper.onResume();
        assertEquals(40, helper.getComposePercent());

        Setting.getInstance().saveFloat("key_filter_degree", 0.49f);
        assertEquals(70, new GPUFilterHelper(new GPUImage(RuntimeEnvironment.getApplication())).getComposePercent());
    }
}
