/*
 * Stand-in for the GPUImage renderer's screen blend filter (jp.co.cyberagent.android.gpuimage):
 * not the library's code. No GL runs here: the overlay image set with setBitmap is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
}
