/*
 * Stand-in for the camera device (android.hardware.Camera), not a vendor's code: a Robolectric
 * shadow over Robolectric's own ShadowCamera, which keeps the parameters, the camera list
 * (ShadowCamera.addCameraInfo) and the rest. Like a device it answers later, on the main looper:
 * startPreview delivers one preview frame (a grey NV21 frame of the current preview size) to the
 * preview callback, autoFocus reports success, and takePicture calls the shutter callback and
 * hands the JPEG callback the bytes of a picture file. The file is named by the system property
 * "camera.picture"; by default stubs/host/camera/picture.jpg under the working directory. As on a
 * device, the shutter sound plays only when takePicture is given a shutter callback; the sounds
 * played are counted. A released camera answers nothing more, and while another app holds the
 * camera (setHeldByAnotherApp) opening one fails.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {

    /** The system property naming the picture file that takePicture returns. */
    public static final String PICTURE_PROPERTY = "camera.picture";
    public static final String DEFAULT_PICTURE = "stubs/host/camera/picture.jpg";

    @RealObject
    private Camera mCamera;

    /** Shutter sounds played since the class loaded; compare before and after a shot. */
    private static int sShutterSounds;

    public static int getShutterSounds() {
        return sShutterSounds;
    }

    private static boolean sHeldByAnotherApp;

    public static void setHeldByAnotherApp(boolean held) {
        sHeldByAnotherApp = held;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (sHeldByAnotherApp) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        post(new Runnable() {
            @Override
            public void run() {
                if (isPreviewing() && !isReleased()) {
                    invokePreviewCallback(previewFrame());
                }
            }
        });
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        post(new Runnable() {
            @Override
            public void run() {
                // Not when the focus was cancelled, or already answered, in the meantime.
                if (hasRequestedAutoFocus() && !isReleased()) {
                    invokeAutoFocusCallback(true, mCamera);
                }
            }
        });
    }

    /**
     * The picture file is read at once, so a missing file fails here; the callbacks come after,
     * raw with no data (no raw buffer was added), as on a device.
     */
    @Implementation
    @Override
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
            final Camera.PictureCallback jpeg) {
        final byte[] picture = readPicture();
        post(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                if (shutter != null) {
                    sShutterSounds++;
                    shutter.onShutter();
                }
                if (raw != null) {
                    raw.onPictureTaken(null, mCamera);
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(picture, mCamera);
                }
            }
        });
    }

    /** A uniform grey NV21 frame: a full-size Y plane and the interleaved VU plane at quarter size. */
    private byte[] previewFrame() {
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        return frame;
    }

    private static byte[] readPicture() {
        File file = new File(System.getProperty(PICTURE_PROPERTY, DEFAULT_PICTURE));
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("camera picture " + file.getAbsolutePath()
                    + " cannot be read; set -D" + PICTURE_PROPERTY + "=<jpeg file>", e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
