/*
 * Stand-in for the GPUImage renderer's two-input filter (jp.co.cyberagent.android.gpuimage): not
 * the library's code. No GL runs here: the second input's bitmap is only kept (no texture is
 * made, so filterSourceTexture2 stays -1 until a caller sets it) and setRotation only builds the
 * second input's texture coordinates.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n"
            + " \n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n"
            + "}";

    public int filterSourceTexture2 = -1;
    protected ByteBuffer mTexture2CoordinatesBuffer;
    private Bitmap mBitmap;

    /**
     * For the library's own two-input filters here, which draw nothing.
     */
    public GPUImageTwoInputFilter() {
        this("");
    }

    public GPUImageTwoInputFilter(final String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(final String vertexShader, final String fragmentShader) {
        super(vertexShader, fragmentShader);
        setRotation(Rotation.NORMAL, false, false);
    }

    /**
     * The second input image.
     */
    public void setBitmap(final Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        float[] coordinates = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        ByteBuffer buffer = ByteBuffer.allocateDirect(coordinates.length * 4).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(coordinates);
        mTexture2CoordinatesBuffer = buffer;
    }
}
