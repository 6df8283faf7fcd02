/*
 * Stand-in for the GPUImage renderer's Gaussian blur (jp.co.cyberagent.android.gpuimage): not the
 * library's code. Like the library's, it is a group of two passes (vertical, then horizontal), so
 * it takes two frame buffer slots; no GL runs here: the blur size is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilterGroup {

    private float mBlurSize;

    public GPUImageGaussianBlurFilter() {
        this(1.0f);
    }

    public GPUImageGaussianBlurFilter(final float blurSize) {
        mBlurSize = blurSize;
        addFilter(new GPUImageFilter());
        addFilter(new GPUImageFilter());
    }

    public void setBlurSize(final float blurSize) {
        mBlurSize = blurSize;
    }
}
