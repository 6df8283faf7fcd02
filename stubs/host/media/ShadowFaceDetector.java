/*
 * Stand-in for the device's native face detector (libFFTEm behind android.media.FaceDetector),
 * which the host lacks: not the app's code. A Robolectric shadow of the native part only, so
 * FaceDetector's own Java checks still run: in every RGB_565 bitmap it "finds" one upright face,
 * its eyes' midpoint centred across and two fifths down, the eyes a fifth of the width apart.
 * Register with @Config(shadows = ShadowFaceDetector.class).
 */
package media;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    private int mWidth;
    private int mHeight;

    /** The detector library loads. */
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(FaceDetector.class, "sInitialized", true);
    }

    @Implementation
    protected int fft_initialize(int width, int height, int maxFaces) {
        return 0;
    }

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
            throw new IllegalArgumentException("only RGB_565 bitmaps are supported");
        }
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        return 1;
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int index) {
        ReflectionHelpers.setField(face, "mConfidence", 0.5f);
        ReflectionHelpers.setField(face, "mMidPointX", mWidth / 2f);
        ReflectionHelpers.setField(face, "mMidPointY", mHeight * 2 / 5f);
        ReflectionHelpers.setField(face, "mEyesDist", mWidth / 5f);
    }

    @Implementation
    protected void fft_destroy() {
    }
}
