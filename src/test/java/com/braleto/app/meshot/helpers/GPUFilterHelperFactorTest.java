/*
 * Checks GPUFilterHelperFactor's equals and hashCode. Two factors built by factor() stay equal,
 * with equal hashes, when only presetFilterIndex differs. Changing any one of seven other fields
 * breaks equality in both directions. Since equality decides whether a re-edit renders, every
 * field that must count appears here.
 */
package com.braleto.app.meshot.helpers;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The factor's equality decides whether a re-edit's "hide" renders. */
public class GPUFilterHelperFactorTest {

    @Test
    public void equalFactorsDifferOnlyInThePresetIndex() {
        GPUFilterHelperFactor saved = factor();
        GPUFilterHelperFactor same = factor();
        same.setPresetFilterIndex(4);
        assertEquals(saved, same);
        assertEquals(saved.hashCode(), same.hashCode());
        assertFalse(saved.equals(null));

        // One copy for each field, each differing from factor()'s values in exactly that one
        // field.
        GPUFilterHelperFactor[] changed = new GPUFilterHelperFactor[7];
        for (int i = 0; i < changed.length; i++) {
            changed[i] = factor();
        }
        changed[0].setComposeDegree(0.3f);
        changed[1].setFaceThinEnable(true);
        changed[2].setVignetteEnable(false);
        changed[3].setFaceBlurEnable(false);
        changed[4].setPresetFilterEnable(false);
        // A null name must compare unequal to "02.Film" without throwing, because equals is called
        // from both sides below.
        changed[5].setPresetFilterName(null);
        changed[6].setPresetFilterDegree(0.6f);
        for (GPUFilterHelperFactor other : changed) {
            assertFalse(saved.equals(other));
            assertFalse(other.equals(saved));
        }
    }

    /**
     * Baseline values: a compose degree of 0.28 and the "02.Film" preset at index 2 with degree
     * 0.5, with vignette and face blur on and face thin left unset.
     */
    private static GPUFilterHelperFactor factor() {
        GPUFilterHelperFactor factor = new GPUFilterHelperFactor();
        factor.setComposeDegree(0.28f);
        factor.setVignetteEnable(true);
        factor.setFaceBlurEnable(true);
        factor.setPresetFilterEnable(true);
        factor.setPresetFilterName("02.Film");
        factor.setPresetFilterIndex(2);
        factor.setPresetFilterDegree(0.5f);
        return factor;
    }
}
