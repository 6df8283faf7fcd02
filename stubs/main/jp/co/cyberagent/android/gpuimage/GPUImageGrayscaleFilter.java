/*
 * Stand-in for the GPUImage renderer's grayscale filter (jp.co.cyberagent.android.gpuimage): not
 * the library's code. No GL runs here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
