/*
 * Stand-in for the GPUImage renderer's base filter (jp.co.cyberagent.android.gpuimage): not the
 * library's code. No GL runs here: the shaders are only kept as strings, no program is compiled
 * (mGLProgId stays 0), uniforms are not uploaded and nothing is drawn. It holds only the members
 * the app and its filters call or override.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.nio.FloatBuffer;

public class GPUImageFilter {

    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + " \n"
            + "varying vec2 textureCoordinate;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    private static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + "uniform sampler2D inputImageTexture;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mGLProgId;
    private boolean mIsInitialized;
    private int mOutputWidth;
    private int mOutputHeight;

    /**
     * Position of this filter among the leaf filters of its root group; a group takes the index
     * of its first leaf.
     */
    private int mIndex;

    /**
     * The group this filter was last added to.
     */
    GPUImageFilterGroup mGroup;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(final String vertexShader, final String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public void init() {
        onInit();
        mIsInitialized = true;
    }

    /**
     * No program is compiled here, so subclasses find mGLProgId at 0.
     */
    public void onInit() {
    }

    /**
     * Marks the filter as not initialized, so it would be set up again before its next use.
     */
    public void destroy() {
        mIsInitialized = false;
    }

    /**
     * The renderer tells each filter the size it draws at.
     */
    void onOutputSizeChanged(final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /**
     * Nothing is drawn: there is no GL surface.
     */
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
    }

    /**
     * Called before the draw call; there is none here.
     */
    protected void onDrawArraysPre() {
    }

    /**
     * No GL task is ever queued here, so there is nothing to run.
     */
    protected void runPendingOnDrawTasks() {
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getIndex() {
        return mIndex;
    }

    void setIndex(final int index) {
        mIndex = index;
    }

    /**
     * Uniforms are not uploaded: there is no program.
     */
    protected void setFloat(final int location, final float floatValue) {
    }

    protected void setFloatVec2(final int location, final float[] arrayValue) {
    }

    protected void setPoint(final int location, final PointF point) {
    }
}
