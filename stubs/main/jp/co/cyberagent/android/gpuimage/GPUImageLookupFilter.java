/*
 * Stand-in for the GPUImage renderer's lookup-table filter (jp.co.cyberagent.android.gpuimage):
 * not the library's code. No GL runs here: the lookup image set with setBitmap is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
}
