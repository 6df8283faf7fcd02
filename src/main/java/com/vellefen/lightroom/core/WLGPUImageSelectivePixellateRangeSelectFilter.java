/*
 * Blends a sharp image with a pixelated version of it through a mask. Where the mask's alpha is 0
 * the sharp pixel shows, at 1 the mosaic pixel shows, and values in between mix the two linearly.
 * The first input is the texture the filter draws. The second comes from setMosaicBitmap or
 * setMosaicTextureId, and the third, the mask, from setLinesBitmap. setRotation builds coordinate
 * buffers for the second and third inputs from the same rotation and flips.
 */
package com.vellefen.lightroom.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * 图层相加操作
 * 1、采样前
 * 2、采样后
 * 3、遮罩
 *
 */
public class WLGPUImageSelectivePixellateRangeSelectFilter extends WLGPUImageThreeInputFilter {

    /**
     * For example, a mask alpha of 0.25 gives 75% of the sharp colour plus 25% of the mosaic
     * colour.
     */
    private static final String MOSAIC_FRAGMENT_SHADER =
            "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "varying highp vec2 textureCoordinate3;\n"
            + "\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform sampler2D inputImageTexture3;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 mosaicImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    lowp vec4 maskImageColor = texture2D(inputImageTexture3, textureCoordinate3);\n"
            + "    \n"
            + "    float p = maskImageColor.a;\n"
            + "    \n"
            + "    gl_FragColor = mix(sharpImageColor,mosaicImageColor,p);\n"
            + "}";

    public WLGPUImageSelectivePixellateRangeSelectFilter() {
        this(MOSAIC_FRAGMENT_SHADER);
    }

    public WLGPUImageSelectivePixellateRangeSelectFilter(String fraagmentShader) {
        super(fraagmentShader);
        // Starts the second and third inputs with unrotated, unflipped coordinates.
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        // 为inputImageTexture2赋值
        float[] texture2Coordinates = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 4 * 8 bytes hold eight 4-byte floats, an (s, t) pair for each of the four quad corners.
        ByteBuffer texture2ByteBuffer = ByteBuffer.allocateDirect(4 * 8)
                .order(ByteOrder.nativeOrder());
        FloatBuffer texture2FloatBuffer = texture2ByteBuffer.asFloatBuffer();
        texture2FloatBuffer.put(texture2Coordinates);
        ((Buffer) texture2FloatBuffer).flip();
        // The ByteBuffer is stored rather than the float view; both share the same memory, so the
        // written coordinates are visible through it.
        mTexture2CoordinatesBuffer = texture2ByteBuffer;

        // 为inputImageTexture3赋值
        float[] texture3Coordinates = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // The third input gets its own buffer with identical coordinates, so the mask lines up
        // with the mosaic.
        ByteBuffer texture3ByteBuffer = ByteBuffer.allocateDirect(4 * 8)
                .order(ByteOrder.nativeOrder());
        FloatBuffer texture3FloatBuffer = texture3ByteBuffer.asFloatBuffer();
        texture3FloatBuffer.put(texture3Coordinates);
        ((Buffer) texture3FloatBuffer).flip();
        mTexture3CoordinatesBuffer = texture3ByteBuffer;
    }

    public void setMosaicBitmap(Bitmap mosaicBitmap) {
        // The bitmap becomes the second input, the pixelated image.
        setBitmap(mosaicBitmap);
    }

    // 赋值一个纹理
    public void setMosaicTextureId(int mosaicTextureId) {
        // An id is taken only while the second input is still -1, so later calls leave the first
        // id in place.
        if (filterSourceTexture2 == -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            filterSourceTexture2 = mosaicTextureId;
        }
    }

    public void setLinesBitmap(Bitmap linesBitmap) {
        // The bitmap becomes the third input, whose alpha the shader uses as the mix factor.
        setBitmap3(linesBitmap);
    }
}
