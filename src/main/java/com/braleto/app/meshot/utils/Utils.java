package com.braleto.app.meshot.utils;

import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.OrientationEventListener;

import com.braleto.app.meshot.ShotApplication;

/**
 * Screen and camera geometry helpers.
 */
public class Utils {

    /**
     * How far past a 45-degree boundary the device must turn before the rounded orientation
     * changes, so it does not flicker at the boundary.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;

    /**
     * dp to pixels on this screen, rounded: 100 gives 300 at density 3.
     */
    public static int dip2px(float dp) {
        float density = ShotApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Rounds a sensor orientation to 0, 90, 180 or 270. The previous value is kept until the
     * device has turned clearly past the half-way point to the next one.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = dist >= 45 + ORIENTATION_HYSTERESIS;
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * The Camera.setDisplayOrientation value for a display turned by degrees. The front camera's
     * result makes up for its mirrored preview.
     */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Maps camera face coordinates (-1000..1000 on both axes) to view pixels: mirrored for the
     * front camera, turned by the display orientation, then scaled to the view.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
                                     int viewWidth, int viewHeight) {
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }
}
