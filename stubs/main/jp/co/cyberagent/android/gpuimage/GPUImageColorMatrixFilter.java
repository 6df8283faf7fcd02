/*
 * Stand-in for the GPUImage renderer's colour matrix filter (jp.co.cyberagent.android.gpuimage):
 * not the library's code. No GL runs here: the matrix is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorMatrixFilter extends GPUImageFilter {

    /**
     * 4 x 4 values, the identity until set.
     */
    private float[] mColorMatrix = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    public void setColorMatrix(final float[] colorMatrix) {
        mColorMatrix = colorMatrix;
    }
}
