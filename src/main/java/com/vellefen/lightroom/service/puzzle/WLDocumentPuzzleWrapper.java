/*
 * Wraps a WLDocumentPuzzle and edits the adjustment state held in its content. setFilter builds a
 * WLProcessUnit for the vibrance, exposure or skin-buffing slot, or fetches a preset by the same
 * name through WLPresetFilterStore using the stored Context. resetFilter and resetRotate clear
 * that state again.
 */
package com.vellefen.lightroom.service.puzzle;

import android.content.Context;

import com.vellefen.lightroom.core.WLProcessUnit;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.lightroom.service.WLPresetFilterStore;

import java.util.HashMap;
import java.util.Map;

public class WLDocumentPuzzleWrapper {

    private final WLDocumentPuzzle mDocument;
    private final Context mContext;

    public WLDocumentPuzzleWrapper(WLDocumentPuzzle document, Context mContext) {
        this.mDocument = document;
        this.mContext = mContext;
    }

    public WLDocumentPuzzle getmDocument() {
        return mDocument;
    }

    /**
     * filterName is matched against FilterType names and then against preset names, so one call
     * can fill a unit slot, set a preset, do both, or change nothing when no name matches.
     */
    public void setFilter(String filterName, float degree) {

        if (FilterType.Vibrance.toString().equals(filterName)) {
            this.mDocument.getContent().vibranceUnit = getVibranceFilter(degree);
        } else if (FilterType.Exposure.toString().equals(filterName)) {
            this.mDocument.getContent().exposureUnit = getExposureFilter(degree);
        } else if (FilterType.SkinBuffing.toString().equals(filterName)) {
            this.mDocument.getContent().skinBuffingFilterUnit = getSkinBuffingFilter(degree);
        }
        // The preset lookup runs for every name, including the three FilterType names.
        WLPresetFilter filter = this.getPresetFilter(filterName);
        if (filter != null){
            mDocument.getContent().setPresetFilter(filter);
        }
    }

    /**
     * Clears the three unit slots and the preset, and marks the content as having no filter.
     */
    public void resetFilter() {
        this.mDocument.getContent().skinBuffingFilterUnit = null;
        this.mDocument.getContent().presetFilter = null;
        this.mDocument.getContent().vibranceUnit = null;
        this.mDocument.getContent().exposureUnit = null;
        this.mDocument.getContent().noFilter = true;
    }

    public void resetRotate(int srcWidth, int srcHeight) {
        // Writes only when the content is rotated or flipped; either way the result is
        // rotateDegree 0 and turnOver false.
        if (mDocument.getContent().rotateDegree != 0 || mDocument.getContent().turnOver) {
            mDocument.getContent().rotateDegree = 0;
            mDocument.getContent().turnOver = false;
        }
    }

    public WLProcessUnit getVibranceFilter(float degree) {
        WLProcessUnit vibranceUnit = new WLProcessUnit();
        vibranceUnit.setFilterName("com.vellefen.lightroom.core.WLGPUImageVibranceFilter");
        HashMap<String, Object> vibranceDegree = new HashMap<String, Object>();
        // The map key is the name of the method that receives the value, here setAmount; for
        // example, degree 0.5 stores setAmount → 0.5.
        vibranceDegree.put("setAmount", degree);
        vibranceUnit.setFilterMap(vibranceDegree);
        vibranceUnit.setDegree(degree);
        return vibranceUnit;
    }

    public WLProcessUnit getExposureFilter(float degree) {
        WLProcessUnit unit = new WLProcessUnit(0);
        unit.setFilterName("jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter");
        HashMap<String, Object> unitDegree = new HashMap<String, Object>();
        unitDegree.put("setExposure", degree);
        unit.setFilterMap(unitDegree);
        unit.setDegree(degree);
        return unit;
    }

    /**
     * Asks the store to generate the preset map for the wrapped Context and returns null when
     * filterName has no entry.
     */
    private WLPresetFilter getPresetFilter(String filterName) {
        Map<String, WLPresetFilter> presetUnits = WLPresetFilterStore.getInstance().generateFilters(this.mContext);
        return presetUnits.get(filterName);
    }

    /**
     * Unlike the vibrance and exposure units, this one gets no filter map and carries only the
     * degree.
     */
    public WLProcessUnit getSkinBuffingFilter(float degree) {
        WLProcessUnit unit = new WLProcessUnit();
        unit.setFilterName("com.vellefen.lightroom.core.skinEnhance.WLGPUComposeFilter");
        unit.setDegree(degree);
        return unit;
    }

    /**
     * The enum does not override toString, so setFilter compares against the constant names, which
     * here equal each mValue.
     */
    public enum FilterType {
        Vibrance("Vibrance"),
        Exposure("Exposure"),
        SkinBuffing("SkinBuffing");

        private final String mValue;

        private FilterType(String value) {
            mValue = value;
        }

        public String stringValue() {
            return mValue;
        }
    }
}
