package com.vellefen.lightroom.core.skinEnhance;

import android.opengl.GLES20;

import com.vellefen.lightroom.core.WLGPUImageThreeInputFilter;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

/**
 * 美颜合成滤镜
 * 高反差磨皮选区 + 高斯模糊 + 合成：在选区内用模糊图替换原图，并略微提亮
 */
public class WLGPUComposeFilter extends GPUImageFilterGroup {

    /**
     * Inputs: the original, its blur and the high-pass range mask. The mask of flat skin sits near
     * 0.59 (see WLGPUImageHighpassDermabrasionRangeSelectionFilter); the farther a pixel's mask is
     * from it, the more detail it has and the less it is smoothed. For example, with mix 0.5 a flat
     * pixel takes half of the blur and detail 0.5 away from 0.59 keeps the original. The result is
     * then lifted by mix × 0.2 × c × (1 - c), which brightens mid tones and leaves black and white.
     */
    private static final String COMPOSE_FRAGMENT_SHADER =
            " precision highp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " varying highp vec2 textureCoordinate2;\n"
            + " varying highp vec2 textureCoordinate3;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " uniform sampler2D inputImageTexture3;\n"
            + " uniform lowp float mixturePercent;\n"
            + " \n"
            + " void main() {\n"
            + "     vec4 image = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     vec4 blurredImage = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "     float detail = texture2D(inputImageTexture3, textureCoordinate3).r;\n"
            + "     float weight = mixturePercent * (1.0 - clamp(abs(detail - 0.59) * 2.0, 0.0, 1.0));\n"
            + "     vec3 color = mix(image.rgb, blurredImage.rgb, weight);\n"
            + "     color = color + mixturePercent * 0.2 * color * (1.0 - color);\n"
            + "     gl_FragColor = vec4(color, image.a);\n"
            + " }";

    private WLGPUImageHighpassDermabrasionRangeSelectionFilter mRangeSelectionFilter;
    private GPUImageGaussianBlurFilter mBlurFilter;
    private ComposeFilter mComposeFilter;

    /**
     * Adding order sets the indices: range selection, blur, compose.
     */
    public WLGPUComposeFilter() {
        mRangeSelectionFilter = new WLGPUImageHighpassDermabrasionRangeSelectionFilter();
        addFilter(mRangeSelectionFilter);

        mBlurFilter = new GPUImageGaussianBlurFilter(3.0f);
        addFilter(mBlurFilter);

        mComposeFilter = new ComposeFilter(COMPOSE_FRAGMENT_SHADER);
        addFilter(mComposeFilter);
    }

    /**
     * Smoothing strength: 0 leaves the image unchanged; the camera uses 0 to 0.7.
     */
    public void setMix(float mix) {
        mComposeFilter.setMix(mix);
    }

    /**
     * Lets go of the filter and its stages; they are set up again if it is drawn later.
     */
    public void release() {
        destroy();
    }

    /**
     * Like the other groups, draws each stage by hand into the root group's framebuffers, and
     * nothing until the root has made them.
     */
    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        if (!isInitialized()) {
            return;
        }

        runPendingOnDrawTasks();
        GPUImageFilterGroup root = getRoot();
        int[] _FrameBuffers = root.mFrameBuffers;
        int[] _FrameBufferTextures = root.mFrameBufferTextures;
        if (_FrameBuffers == null || _FrameBufferTextures == null || mMergedFilters == null) {
            return;
        }

        // range selection: the group draws into its own stages' framebuffers, the last holds the mask
        mRangeSelectionFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        int maskTextureId = _FrameBufferTextures[mRangeSelectionFilter.getIndex() + mRangeSelectionFilter.getSize() - 1];

        // blur of the original
        mBlurFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        int blurredTextureId = _FrameBufferTextures[mBlurFilter.getIndex() + mBlurFilter.getSize() - 1];

        // compose
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _FrameBuffers[mComposeFilter.getIndex()]);
        GLES20.glClearColor(0, 0, 0, 0);
        // Both inputs follow their textures, which change when the root group rebuilds its
        // framebuffers, as in the other groups.
        if (mComposeFilter.filterSourceTexture2 != blurredTextureId) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            mComposeFilter.filterSourceTexture2 = blurredTextureId;
        }
        if (mComposeFilter.filterSourceTexture3 != maskTextureId) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            mComposeFilter.filterSourceTexture3 = maskTextureId;
        }
        mComposeFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * The compose stage, with its mix uniform.
     */
    private static class ComposeFilter extends WLGPUImageThreeInputFilter {

        private int mMixLocation;
        private float mMix;

        ComposeFilter(String fragmentShader) {
            super(fragmentShader);
        }

        @Override
        public void onInit() {
            super.onInit();
            mMixLocation = GLES20.glGetUniformLocation(mGLProgId, "mixturePercent");
            // A mix set before the program existed is sent now.
            setMix(mMix);
        }

        void setMix(float mix) {
            mMix = mix;
            setFloat(mMixLocation, mMix);
        }
    }
}
