package com.vellefen.lightroom.core.faceMask;

import android.graphics.RectF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 人脸遮罩
 * 人脸区域输出白色（保留原图），其余区域渐变为黑色（使用模糊图）
 */
public class WLGPUFaceMaskFilter extends GPUImageFilter {

    /**
     * The mask is an ellipse around the face, in texture coordinates: red 1 within 1.2 radii of
     * the centre, falling smoothly to 0 at 1.8 radii. With no face set the radii are 0 and the
     * whole mask is 0, so the whole image is blurred.
     */
    private static final String FACE_MASK_FRAGMENT_SHADER =
            " precision highp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " \n"
            + " uniform highp vec2 faceCenter;\n"
            + " uniform highp vec2 faceRadius;\n"
            + " \n"
            + " void main() {\n"
            + "     float keep = 0.0;\n"
            + "     if (faceRadius.x > 0.0 && faceRadius.y > 0.0) {\n"
            + "         float distance = length((textureCoordinate - faceCenter) / faceRadius);\n"
            + "         keep = 1.0 - smoothstep(1.2, 1.8, distance);\n"
            + "     }\n"
            + "     gl_FragColor = vec4(keep, keep, keep, 1.0);\n"
            + " }";

    private int mFaceCenterLocation;
    private int mFaceRadiusLocation;

    private RectF mFaceRect;
    private int mFaceDirection;

    public WLGPUFaceMaskFilter() {
        super(NO_FILTER_VERTEX_SHADER, FACE_MASK_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFaceCenterLocation = GLES20.glGetUniformLocation(mGLProgId, "faceCenter");
        mFaceRadiusLocation = GLES20.glGetUniformLocation(mGLProgId, "faceRadius");
        // A face set before the program existed is sent now.
        calculate();
    }

    /**
     * The face in texture coordinates (0 to 1).
     */
    public void setFaceRect(RectF rect) {
        mFaceRect = rect;
        calculate();
    }

    /**
     * 0 upright, 1 upside down, 2 and 3 turned sideways (the flags of GPUFilterHelper).
     */
    public void setFaceDirection(int direction) {
        mFaceDirection = direction;
        calculate();
    }

    /**
     * The ellipse is half a face longer along the body's axis: vertical for flags 0 and 1,
     * horizontal for 2 and 3, so the hair and chin stay sharp.
     */
    private void calculate() {
        if (mFaceRect != null) {
            float radiusX = mFaceRect.width() / 2;
            float radiusY = mFaceRect.height() / 2;
            if (mFaceDirection == 2 || mFaceDirection == 3) {
                radiusX *= 1.5f;
            } else {
                radiusY *= 1.5f;
            }
            setFloatVec2(mFaceCenterLocation, new float[]{mFaceRect.centerX(), mFaceRect.centerY()});
            setFloatVec2(mFaceRadiusLocation, new float[]{radiusX, radiusY});
        }
    }
}
