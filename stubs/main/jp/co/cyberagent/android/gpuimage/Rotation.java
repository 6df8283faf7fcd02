/*
 * Stand-in for the GPUImage renderer's rotation values (jp.co.cyberagent.android.gpuimage): not
 * the library's code.
 */
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
