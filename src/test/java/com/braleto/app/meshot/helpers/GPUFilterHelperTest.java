/*
 * Checks GPUFilterHelper's compose strength and the state it reports. The percent maps linearly
 * onto a mix of 0 to 0.7, so 50 gives 0.35; it clamps outside 0 to 100 and is 40 when nothing is
 * saved under key_filter_degree. A saved 0.49 reads back as 70. The second test swaps a blend
 * preset for a plain one and adds the three optional filters, then resets from a bare factor and
 * expects getFilterFactor to equal that factor.
 */
package com.braleto.app.meshot.helpers;

import com.braleto.app.meshot.activities.CameraActivity;
import com.braleto.app.meshot.utils.Setting;
import com.vellefen.lightroom.core.WLGPUImagePresetBlendGroupFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GPUFilterHelperTest {

    /** Percent 0..100 maps onto the mix 0..0.7, clamped; with nothing saved it is 40 (0.28). */
    @Test
    public void composePercentMapsOntoMixClampsAndDefaultsToForty() {
        // A new test has nothing saved, so a fresh helper starts at 40 percent, a mix of 0.28.
        GPUFilterHelper helper = new GPUFilterHelper(new GPUImage(RuntimeEnvironment.getApplication()));
        assertEquals(40, helper.getComposePercent());
        helper.changeComposePercent(50);
        assertEquals(0.35f, helper.getComposeDegree(), 1e-6f);
        assertEquals(50, helper.getComposePercent());
        // 150 is clamped to 100, which gives the ceiling of 0.7.
        helper.changeComposePercent(150);
        assertEquals(0.7f, helper.getComposeDegree(), 1e-6f);
        // -20 is clamped to 0.
        helper.changeComposePercent(-20);
        assertEquals(0, helper.getComposePercent());
        helper.release();
        // After release and onResume the percent is back to 40, so the changes above were not
        // saved.
        helper.onResume();
        assertEquals(40, helper.getComposePercent());

        // 0.49 / 0.7 = 0.7, so a new helper reports 70 percent.
        Setting.getInstance().saveFloat("key_filter_degree", 0.49f);
        assertEquals(70, new GPUFilterHelper(new GPUImage(RuntimeEnvironment.getApplication())).getComposePercent());
    }

    /** What the helper reports is what its chain holds: one preset at a time, and a factor's parts only. */
    @Test
    public void reportedStateFollowsTheChain() {
        GPUFilterHelper helper = new GPUFilterHelper(new GPUImage(RuntimeEnvironment.getApplication()));
        WLGPUImagePresetBlendGroupFilter blend = new WLGPUImagePresetBlendGroupFilter();
        blend.setMix(0.5f);
        helper.setPresetBlendFilter(blend, "02.Film", 2);
        // Setting a plain preset takes the blend out of the chain, and the reported degree becomes
        // 1 instead of the blend's 0.5.
        helper.setPresetFilter(new GPUImageFilterGroup(), "01.Warm", 1, CameraActivity.class);
        assertFalse(ReflectionHelpers.<List<GPUImageFilter>>getField(helper, "usedFilters").contains(blend));
        assertEquals(1f, helper.getFilterFactor().getPresetFilterDegree(), 0f);

        helper.addFaceThinFilter();
        helper.addVignetteFilter();
        helper.addFaceBlurFilter();
        GPUFilterHelperFactor plain = new GPUFilterHelperFactor();
        plain.setComposeDegree(0.28f);
        // A factor with only the compose degree set turns the three added filters off, so the
        // factor read back equals it.
        helper.fromFilterFactor(plain);
        assertEquals(plain, helper.getFilterFactor());
    }
}
