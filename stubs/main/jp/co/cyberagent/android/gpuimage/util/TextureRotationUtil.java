/*
 * Stand-in for the GPUImage renderer's texture coordinate helper
 * (jp.co.cyberagent.android.gpuimage.util): not the library's code. Plain arithmetic, no GL.
 */
package jp.co.cyberagent.android.gpuimage.util;

import jp.co.cyberagent.android.gpuimage.Rotation;

public class TextureRotationUtil {

    /**
     * Texture coordinates (u, v) of the four corners bottom-left, bottom-right, top-left and
     * top-right, for an image whose first row is at v = 0.
     */
    private static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private TextureRotationUtil() {
    }

    /**
     * Turns the corners' coordinates clockwise by the rotation, then mirrors u and/or v.
     */
    public static float[] getRotation(final Rotation rotation, final boolean flipHorizontal,
                                      final boolean flipVertical) {
        float[] result = TEXTURE_NO_ROTATION.clone();
        for (int i = 0; i < result.length; i += 2) {
            for (int turn = 0; turn < rotation.ordinal(); turn++) {
                // A quarter turn about the centre: (u, v) -> (v, 1 - u).
                float u = result[i];
                result[i] = result[i + 1];
                result[i + 1] = 1.0f - u;
            }
            if (flipHorizontal) {
                result[i] = 1.0f - result[i];
            }
            if (flipVertical) {
                result[i + 1] = 1.0f - result[i + 1];
            }
        }
        return result;
    }
}
