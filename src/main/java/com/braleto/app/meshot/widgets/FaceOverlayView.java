/*
 * Draws an outline around one camera-detected face and shares its position with other code.
 * setFaces keeps only the first face, prepareMatrix maps its rect into view coordinates through
 * Utils.prepareMatrix using the camera facing and display orientation, and onDraw strokes the
 * mapped rect. setIsFrontCamera and setDisplayOrientation need to be called before faces arrive,
 * since the mapping reads them only when prepareMatrix runs.
 */
package com.braleto.app.meshot.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.utils.Utils;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.lightroom.GpuEvents;

import de.greenrobot.event.EventBus;

public class FaceOverlayView extends View {

    private boolean isFrontCamera;
    private Camera.Face mFace;
    private Paint mPaint;
    private int mOrientation;
    private int mDisplayOrientation;
    private RectF mRectF;

    public FaceOverlayView(Context context) {
        super(context);
        initialize();
    }

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FaceOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(getContext().getResources().getColor(R.color.common_color));
        // setAlpha must follow setColor, because setColor replaces the alpha with the colour's
        // own.
        mPaint.setAlpha(128);
        mPaint.setStrokeWidth(3);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A null or empty array clears the outline and still counts toward the event posting in
     * prepareMatrix.
     */
    public void setFaces(Camera.Face[] faces) {
        if (faces != null && faces.length > 0) {
            mFace = faces[0];
        } else {
            mFace = null;
        }
        prepareMatrix();
        invalidate();
    }

    /**
     * The orientation is not used for drawing; it is only passed along in the posted event.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        LogUtil.d("mOrientation " + mOrientation);
    }

    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        LogUtil.d("mDisplayOrientation " + mDisplayOrientation);
        invalidate();
    }

    int prepareCount = 0;

    /**
     * Uses the view's current width and height, which are zero before the first layout pass. When
     * no face is present the posted event carries a null rect.
     */
    public void prepareMatrix() {
        if (mFace != null) {
            Matrix matrix = new Matrix();
            Utils.prepareMatrix(matrix, isFrontCamera, mDisplayOrientation, getWidth(), getHeight());
            RectF rectF = new RectF();
            rectF.set(mFace.rect);
            matrix.mapRect(rectF);
            mRectF = rectF;
        } else {
            mRectF = null;
        }
        // Only every tenth update is posted as a face detect event
        prepareCount++;
        if (prepareCount % 10 == 0) {
            EventBus.getDefault().post(new GpuEvents.GPUFaceDetectEvents(mRectF, mOrientation));
        }
    }

    public void setIsFrontCamera(boolean isFrontCamera) {
        this.isFrontCamera = isFrontCamera;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRectF != null) {
            canvas.save();
            canvas.drawRect(mRectF, mPaint);
            canvas.restore();
        }
    }
}
