/*
 * Plain settings snapshot of a GPUFilterHelper: the compose strength, the face thin, vignette and
 * face blur switches, and the preset name, index and strength. getFilterFactor fills it from the
 * live chain and fromFilterFactor rebuilds a chain from it, so it can be stored or compared to
 * tell whether two looks match.
 */
package com.braleto.app.meshot.helpers;

public class GPUFilterHelperFactor {
    //程度
    private float mComposeDegree;

    //美型
    private boolean faceThinEnable;

    private boolean vignetteEnable;

    private boolean faceBlurEnable;

    private boolean presetFilterEnable;

    private String mPresetFilterName;//滤镜名称

    private int presetFilterIndex;

    /**
     * Defaults to 1 and is only overwritten when the helper holds a blend preset.
     */
    private float mPresetFilterDegree= 1f;//滤镜的程度

    public float getmComposeDegree() {
        return mComposeDegree;
    }

    public void setComposeDegree(float mComposeDegree) {
        this.mComposeDegree = mComposeDegree;
    }

    public boolean isFaceThinEnable() {
        return faceThinEnable;
    }

    public void setFaceThinEnable(boolean faceThinEnable) {
        this.faceThinEnable = faceThinEnable;
    }

    public boolean isVignetteEnable() {
        return vignetteEnable;
    }

    public void setVignetteEnable(boolean vignetteEnable) {
        this.vignetteEnable = vignetteEnable;
    }

    public boolean isFaceBlurEnable() {
        return faceBlurEnable;
    }

    public void setFaceBlurEnable(boolean faceBlurEnable) {
        this.faceBlurEnable = faceBlurEnable;
    }

    public boolean isPresetFilterEnable() {
        return presetFilterEnable;
    }

    public void setPresetFilterEnable(boolean presetFilterEnable) {
        this.presetFilterEnable = presetFilterEnable;

    }

    public String getPresetFilterName() {
        return mPresetFilterName;
    }

    public void setPresetFilterName(String mPresetFilterName) {
        this.mPresetFilterName = mPresetFilterName;
    }

    public float getPresetFilterDegree() {
        return mPresetFilterDegree;
    }

    public void setPresetFilterDegree(float mPresetFilterDegree) {
        this.mPresetFilterDegree = mPresetFilterDegree;
    }

    /**
     * Compares every field except presetFilterIndex, so snapshots with the same preset name but
     * different indexes are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GPUFilterHelperFactor that = (GPUFilterHelperFactor) o;

        if (faceBlurEnable != that.faceBlurEnable) return false;
        if (faceThinEnable != that.faceThinEnable) return false;
        // Float.compare treats 0.0f and -0.0f as different and treats NaN as equal to itself.
        if (Float.compare(that.mComposeDegree, mComposeDegree) != 0) return false;
        if (presetFilterEnable != that.presetFilterEnable) return false;
        if (vignetteEnable != that.vignetteEnable) return false;
        if (mPresetFilterDegree != that.mPresetFilterDegree) return false;
        return !(mPresetFilterName != null ? !mPresetFilterName.equals(that.mPresetFilterName) : that.mPresetFilterName != null);

    }

    @Override
    public int hashCode() {
        // Both +0.0f and -0.0f hash to 0 here, since -0.0f == +0.0f; the preset strength and index
        // are left out, which still keeps equal objects hashing alike.
        int result = (mComposeDegree != +0.0f ? Float.floatToIntBits(mComposeDegree) : 0);
        result = 31 * result + (faceThinEnable ? 1 : 0);
        result = 31 * result + (vignetteEnable ? 1 : 0);
        result = 31 * result + (faceBlurEnable ? 1 : 0);
        result = 31 * result + (presetFilterEnable ? 1 : 0);
        result = 31 * result + (mPresetFilterName != null ? mPresetFilterName.hashCode() : 0);
        return result;
    }

    public void setPresetFilterIndex(int presetFilterIndex) {
        this.presetFilterIndex = presetFilterIndex;
    }

    public int getPresetFilterIndex() {
        return presetFilterIndex;
    }
}
