package com.braleto.app.meshot.tasks;

import android.graphics.RectF;

/**
 * Receives FaceDetectionTask's result on the main thread.
 */
public interface FaceDetectionTaskCallback {

    /**
     * @param faceRect  the face in the bitmap's pixels, or null when none was found
     * @param direction the face's rotation in degrees (0, 90, 180, 270); 0 for an upright face
     */
    void onFaceDetected(RectF faceRect, int direction);
}
