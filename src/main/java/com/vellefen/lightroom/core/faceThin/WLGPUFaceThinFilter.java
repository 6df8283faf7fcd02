/*
 * Warps the image so that content near a source point is pulled toward a destination point within
 * a circle. A ThinFaceFeature holds the two points and the radius. calculate turns them into
 * shader uniforms: the move vector dst − src, its squared length, the radius and the destination.
 * Uniform locations exist only after onInit, which reruns calculate when a feature is already set,
 * and setThinFaceFeature reruns it on every replacement. Edits made directly to the object
 * returned by getThinFaceFeature reach the shader only after one of those calls.
 */
package com.vellefen.lightroom.core.faceThin;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.vellefen.lightroom.core.Vec2;
import com.vellefen.lightroom.core.WLGPUImageThreeInputFilter;

import jp.co.cyberagent.android.gpuimage.Rotation;

public class WLGPUFaceThinFilter extends WLGPUImageThreeInputFilter {

    /**
     * The points are compared directly with the shader's textureCoordinate, so they use the same
     * normalized texture space.
     */
    protected static class ThinFaceFeature
    {
        public PointF srcPoint;
        public PointF dstPoint;
        public float radius;

        /**
         * Only code inside this class can call this constructor, so callers get an instance from
         * getThinFaceFeature.
         */
        private ThinFaceFeature()
        {
            srcPoint = new PointF();
            dstPoint = new PointF();
            radius = 0.0f;
        }
    }

    /**
     * The feature is created lazily and the same instance is returned on later calls. Changing its
     * fields sends nothing to the GPU until setThinFaceFeature is called.
     */
    public ThinFaceFeature getThinFaceFeature() {
        if (mThinFaceFeature == null)
        {
            mThinFaceFeature = new ThinFaceFeature();
        }
        return mThinFaceFeature;
    }

    public void setThinFaceFeature(ThinFaceFeature thinFaceFeature) {
        mThinFaceFeature = thinFaceFeature;

        calculate();
    }

    private ThinFaceFeature mThinFaceFeature;
    private int mRadiusLocation;
    private int mMoveDistanceLocation;
    private int mMoveVectorLocation;
    private int mDstPointLocation;

    private float strength;

    /**
     * Inside the radius of dstPoint, a pixel samples from textureCoordinate − rate·moveVector,
     * where rate = (temp/(temp+movedistance))² and temp = radius² − distance² + 10/960. In the
     * ring out to 1.5·radius, rate falls linearly from its value at the circle edge (maxrate) to
     * 0, so the two zones meet without a seam. Pixels outside the ring, or all pixels when radius
     * ≤ 0, are left unchanged. Example: with radius 0.1 and move (0.02, 0), at dstPoint temp ≈
     * 0.02042 and rate ≈ 0.962. The pixel therefore samples 0.0192 to the left, almost at
     * srcPoint.
     */
    private static final String bodyMaskFragmentShader = "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            " uniform float radius;\n" +
            " uniform float movedistance;\n" +
            " uniform highp vec2 moveVector;\n" +
            " uniform highp vec2 dstPoint;\n" +
            " \n" +
            " vec2 diffPoint;\n" +
            " vec2 mapPoint;\n" +
            " float radiuspower;\n" +
            " float rate;\n" +
            " float dxy;\n" +
            " float temp;\n" +
            " float color;\n" +
            " float maxrate;\n" +
            " \n" +
            " void main() {\n" +
            "     \n" +
            "     if (radius > 0.0)\n" +
            "     {\n" +
            "         diffPoint.x = abs(textureCoordinate.x - dstPoint.x);\n" +
            "         diffPoint.y = abs(textureCoordinate.y - dstPoint.y);\n" +
            "         \n" +
            "         if (diffPoint.x <= 1.5 * radius && diffPoint.y <= 1.5 * radius)\n" +
            "         {\n" +
            "             radiuspower = radius * radius;\n" +
            "             dxy = diffPoint.x * diffPoint.x + diffPoint.y * diffPoint.y;\n" +
            "             \n" +
            "             if (dxy <= radiuspower)\n" +
            "             {\n" +
            "                 temp = radiuspower - dxy + 10.0 / 960.0;\n" +
            "                 rate = temp / (temp + movedistance);\n" +
            "                 rate = rate * rate;\n" +
            "                 mapPoint = textureCoordinate - rate * moveVector;\n" +
            "             }\n" +
            "             else if (dxy <= 2.25 * radiuspower)\n" +
            "             {\n" +
            "                 maxrate = 10.0 / 960.0 / (10.0 / 960.0 + movedistance);\n" +
            "                 maxrate = maxrate * maxrate;\n" +
            "                 rate = (2.25 * radiuspower - dxy) / (1.25 * radiuspower) * maxrate;\n" +
            "                 mapPoint = textureCoordinate - rate * moveVector;\n" +
            "             }\n" +
            "             else\n" +
            "             {\n" +
            "                 mapPoint = textureCoordinate;\n" +
            "             }\n" +
            "         }\n" +
            "         else\n" +
            "         {\n" +
            "             \n" +
            "             mapPoint = textureCoordinate;\n" +
            "         }\n" +
            "         \n" +
            "     }\n" +
            "     else\n" +
            "     {\n" +
            "         mapPoint = textureCoordinate;\n" +
            "     }\n" +
            "     \n" +
            "     gl_FragColor = texture2D(inputImageTexture, mapPoint);\n" +
            " }";

    public WLGPUFaceThinFilter()
    {
        super(bodyMaskFragmentShader);

        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        // The uniform lookups below need the program that super.onInit builds.
        super.onInit();

        mRadiusLocation = GLES20.glGetUniformLocation(mGLProgId, "radius");
        mMoveDistanceLocation = GLES20.glGetUniformLocation(mGLProgId, "movedistance");
        mMoveVectorLocation = GLES20.glGetUniformLocation(mGLProgId, "moveVector");
        mDstPointLocation = GLES20.glGetUniformLocation(mGLProgId, "dstPoint");

        // A feature given before init was sent while these location fields were still unset.
        // calculate reruns here to send it again with the real locations.
        if (mThinFaceFeature != null)
        {
            calculate();
        }
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * If no feature is set, nothing is sent. The set* calls queue their uniform updates, which
     * apply at the next draw.
     */
    private void calculate()
    {
        if (mThinFaceFeature != null)
        {
            float dx = mThinFaceFeature.dstPoint.x - mThinFaceFeature.srcPoint.x;
            float dy = mThinFaceFeature.dstPoint.y - mThinFaceFeature.srcPoint.y;
            // This is the squared length, matching the squared distances the shader works in. For
            // example, src (0.40, 0.50) and dst (0.42, 0.50) give dx 0.02, dy 0 and movedistance
            // 0.0004.
            float movedistance = dx * dx + dy * dy;
            Vec2 moveVector = new Vec2(dx, dy);

            setFloat(mRadiusLocation, mThinFaceFeature.radius);
            setFloat(mMoveDistanceLocation, movedistance);
            setFloatVec2(mMoveVectorLocation, new float[]{moveVector.x, moveVector.y});
            // dstPoint is the warp's centre; the shader measures every pixel's distance from it,
            // not from srcPoint.
            setPoint(mDstPointLocation, mThinFaceFeature.dstPoint);
        }
    }
}
