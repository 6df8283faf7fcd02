/*
 * Stand-in for the GPUImage renderer's exposure filter (jp.co.cyberagent.android.gpuimage): not
 * the library's code. No GL runs here: the exposure is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {

    private float mExposure;

    public void setExposure(final float exposure) {
        mExposure = exposure;
    }
}
