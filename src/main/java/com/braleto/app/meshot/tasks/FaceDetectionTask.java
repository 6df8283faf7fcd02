package com.braleto.app.meshot.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.os.AsyncTask;

/**
 * Looks for a face in the bitmap given to execute, with android.media.FaceDetector, and hands the
 * first one found to the callback.
 */
public class FaceDetectionTask extends AsyncTask<Bitmap, Void, RectF> {

    private final FaceDetectionTaskCallback mCallback;

    /**
     * @param context  not needed for the detection; may be null
     * @param callback told the result, found or not
     */
    public FaceDetectionTask(Context context, FaceDetectionTaskCallback callback) {
        mCallback = callback;
    }

    @Override
    protected RectF doInBackground(Bitmap... params) {
        Bitmap source = params[0];
        if (source == null || source.isRecycled()) {
            return null;
        }
        // FaceDetector reads only RGB_565 bitmaps of even width, so an odd last column is dropped.
        int width = source.getWidth() & ~1;
        int height = source.getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, width, height);
        Bitmap rgb565 = bitmap.copy(Bitmap.Config.RGB_565, false);
        if (bitmap != source) {
            bitmap.recycle();
        }
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int count = new FaceDetector(width, height, 1).findFaces(rgb565, faces);
        rgb565.recycle();
        if (count == 0) {
            return null;
        }
        // The face box spans an eye distance on each side of the point between the eyes, and
        // reaches further down than up, to take in the mouth and chin.
        PointF mid = new PointF();
        faces[0].getMidPoint(mid);
        float eyes = faces[0].eyesDistance();
        return new RectF(mid.x - eyes, mid.y - eyes, mid.x + eyes, mid.y + eyes * 1.5f);
    }

    @Override
    protected void onPostExecute(RectF faceRect) {
        // FaceDetector finds upright faces only.
        mCallback.onFaceDetected(faceRect, 0);
    }
}
