/*
 * Extends the two-input GPUImage filter with a third image, sampled in the fragment shader as
 * inputImageTexture3 at textureCoordinate3. onInit looks up the third attribute and sampler in the
 * linked program. setRotation builds the third input's coordinate buffer with the same rotation
 * and flips as the second. Before each draw, onDrawArraysPre uploads the third bitmap if no
 * texture exists yet, then binds it to texture unit 4 and points the third attribute at that
 * buffer.
 */
package com.vellefen.lightroom.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * 三输入过滤器
 * 在双输入的基础上增加第三张纹理 inputImageTexture3 及其坐标 textureCoordinate3
 */
public class WLGPUImageThreeInputFilter extends GPUImageTwoInputFilter {

    /**
     * Passes each of the three coordinate attributes' xy through unchanged; the fragment shader
     * given to the constructor must declare inputImageTexture3 and textureCoordinate3, or the
     * location lookups in onInit return -1.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n"
            + "attribute vec4 inputTextureCoordinate3;\n"
            + " \n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "varying vec2 textureCoordinate3;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n"
            + "    textureCoordinate3 = inputTextureCoordinate3.xy;\n"
            + "}";

    /**
     * Texture of the third input, -1 until a bitmap is uploaded or a caller assigns one.
     */
    public int filterSourceTexture3 = -1;
    /**
     * A direct buffer in native byte order, because glVertexAttribPointer reads the floats
     * straight from native memory.
     */
    protected ByteBuffer mTexture3CoordinatesBuffer;

    private int mFilterThirdTextureCoordinateAttribute;
    private int mFilterInputTextureUniform3;
    private Bitmap mBitmap3;

    public WLGPUImageThreeInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterThirdTextureCoordinateAttribute = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate3");
        mFilterInputTextureUniform3 = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture3");
        // The attribute array is enabled again before each draw, since other programs may change
        // this state between draws.
        GLES20.glEnableVertexAttribArray(mFilterThirdTextureCoordinateAttribute);
    }

    /**
     * The third input image. It is uploaded on the next draw, once, while filterSourceTexture3 is
     * still -1.
     */
    public void setBitmap3(Bitmap bitmap) {
        mBitmap3 = bitmap;
    }

    /**
     * Inputs 2 and 3 share the rotation and flips.
     */
    @Override
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        super.setRotation(rotation, flipHorizontal, flipVertical);
        float[] texture3Coordinates = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // Four bytes per float, so the eight floats of a rotated quad take 32 bytes.
        ByteBuffer texture3ByteBuffer = ByteBuffer.allocateDirect(texture3Coordinates.length * 4)
                .order(ByteOrder.nativeOrder());
        texture3ByteBuffer.asFloatBuffer().put(texture3Coordinates);
        mTexture3CoordinatesBuffer = texture3ByteBuffer;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // The upload happens at most once: after it, a new setBitmap3 call has no effect while
        // filterSourceTexture3 is not -1.
        if (filterSourceTexture3 == -1 && mBitmap3 != null && !mBitmap3.isRecycled()) {
            filterSourceTexture3 = loadTexture(mBitmap3);
        }
        GLES20.glEnableVertexAttribArray(mFilterThirdTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
        // The value 4 makes the sampler read texture unit 4, which was made active and bound just
        // above.
        GLES20.glUniform1i(mFilterInputTextureUniform3, 4);
        // Rewinds the buffer so GL reads from the first vertex's coordinates on every draw.
        mTexture3CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(mFilterThirdTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                mTexture3CoordinatesBuffer);
    }

    private static int loadTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Leaves unit 4 active with the new texture bound, matching the binding that the draw code
        // sets up next.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge wrapping, together with the linear filters that use no mipmaps, lets
        // OpenGL ES 2.0 sample bitmaps whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textures[0];
    }
}
