/*
 * Builds a grayscale mask for skin smoothing from three stages: a shader that turns each pixel
 * into green times blue times 0.5, a Gaussian blur of that gray image, and a two-input shader that
 * high-passes the gray image against its blur and then sharpens the contrast. onDraw does not rely
 * on the group's default chaining; it drives each stage by hand. Each stage draws into the root
 * group's framebuffer at that filter's getIndex() position. The overlay result feeds both the blur
 * and the first input of the last stage. Nothing is drawn until the group is initialized and the
 * root has allocated its framebuffers.
 */
package com.vellefen.lightroom.core.skinEnhance;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

// Builds a dermabrasion range mask: channel overlay, Gaussian blur, then high-pass with repeated hard light.
public class WLGPUImageHighpassDermabrasionRangeSelectionFilter extends GPUImageFilterGroup {

	/**
	 * Red is ignored and the output never exceeds 0.5: for g = 0.8 and b = 0.6 every channel
	 * becomes 0.8 * 0.6 * 0.5 = 0.24, with alpha 1.
	 */
	public final static String WLGPUImageDermabrasionChannelOverlayFragmentShaderString = "" +
			"precision highp float;\n" +
			" varying highp vec2 textureCoordinate;\n" +
			" uniform sampler2D inputImageTexture;\n" +
			" \n" +
			" void main() {\n" +
			"     vec4 image = texture2D(inputImageTexture, textureCoordinate);\n" +
			"     float ba = image.g * image.b * 0.5;\n" +
			"     gl_FragColor = vec4(ba,ba,ba,1.0); }";

	/**
	 * The difference plus 0.5 leaves flat areas at exactly 0.5, and the hard-light step keeps 0.5
	 * fixed (1 - 0.25 * 2). Other values are pushed toward 0 or 1 on each of the three passes: 0.6
	 * becomes 0.68, then 0.7952, then about 0.916. The final linear step maps about 0.294 to 0 and
	 * about 0.643 to 1, and 0.5 lands near 0.59.
	 */
	private final String WLGPUImageDermabrasionGaussianHighpassWithHardLightFilterFragmentShaderString = "" +
			"precision highp float;\n" +
			" varying highp vec2 textureCoordinate;\n" +
			" varying highp vec2 textureCoordinate2;\n" +
			" \n" +
			" uniform sampler2D inputImageTexture;\n" +
			" uniform sampler2D inputImageTexture2;\n" +
			" \n" +
			" void main() {\n" +
			"     vec4 image = texture2D(inputImageTexture, textureCoordinate);\n" +
			"     vec4 blurredImage = texture2D(inputImageTexture2, textureCoordinate);\n" +
			"     float curcolor = image.r - blurredImage.r + 0.5;\n" +
			"     float ba = 0.0;\n" +
			"     for (int i = 0; i < 3; i++)\n" +
			"     {\n" +
			"         if (curcolor < 0.5) {\n" +
			"             ba = curcolor * curcolor * 2.;\n" +
			"         } else {\n" +
			"             ba = 1. - (1. - curcolor) * (1. - curcolor) * 2.;\n" +
			"         }\n" +
			"         curcolor = ba;\n" +
			"     }\n" +
			"     ba = ba * 2.8651685393 - 0.8426966292;\n" +
			"     gl_FragColor = vec4(ba,ba,ba,1.0); }\n";

	/**
	 * Second stage of onDraw; its second texture is pointed at the blur output each frame.
	 */
	private GPUImageTwoInputFilter highpassAndHardLightFilter;
	private GPUImageGaussianBlurFilter mBlurFilter;
	private GPUImageFilter mChannelOverlayFilter;

	/**
	 * Filters are added in the order onDraw runs them, and their positions in the group decide
	 * which root framebuffer each one writes to.
	 */
	public WLGPUImageHighpassDermabrasionRangeSelectionFilter() {
		super();

		mChannelOverlayFilter = new GPUImageFilter(NO_FILTER_VERTEX_SHADER,
				WLGPUImageDermabrasionChannelOverlayFragmentShaderString);
		addFilter(mChannelOverlayFilter);

		mBlurFilter = new GPUImageGaussianBlurFilter();
		mBlurFilter.setBlurSize(4.5f);
		addFilter(mBlurFilter);
		
		highpassAndHardLightFilter = new GPUImageTwoInputFilter(
				WLGPUImageDermabrasionGaussianHighpassWithHardLightFilterFragmentShaderString);
		addFilter(highpassAndHardLightFilter);
	
	}
	
	@Override 
	public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer)
    {
        // Until init has run on the GL thread there are no programs to draw with.
        if (!isInitialized())
        {
            return;
        }

        // Applies queued GL-thread work, such as uniform updates, before this frame's draws.
        runPendingOnDrawTasks();
        GPUImageFilterGroup root = getRoot();
        // The framebuffers belong to the root group, so this group and its parents share one
        // array, and each stage writes into the slot at its own index.
        final int[] _FrameBuffers = root.mFrameBuffers;
        final int[] _FrameBufferTextures = root.mFrameBufferTextures;
        // The root frees and rebuilds these arrays on size changes, so drawing is skipped while
        // they are absent.
        if (_FrameBuffers != null && _FrameBufferTextures != null && mMergedFilters != null)
        {
            //channle overlay
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _FrameBuffers[mChannelOverlayFilter.getIndex()]);
            GLES20.glClearColor(0, 0, 0, 0);
            mChannelOverlayFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            int overlayTextureId = _FrameBufferTextures[mChannelOverlayFilter.getIndex()];
            // The blur is a multi-pass filter covering several framebuffer slots, so no
            // framebuffer is bound for it here.
            mBlurFilter.onDraw(overlayTextureId, cubeBuffer, textureBuffer);
            // The blur's output is in its last slot: with index 1 and size 2 the texture comes
            // from slot 2.
            int blurredTextureId = _FrameBufferTextures[mBlurFilter.getIndex()+mBlurFilter.getSize()-1];

            // hard light
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _FrameBuffers[highpassAndHardLightFilter.getIndex()]);
            GLES20.glClearColor(0, 0, 0, 0);
            // The second input follows the blurred texture, which changes when the root group
            // rebuilds its framebuffers.
            if (highpassAndHardLightFilter.filterSourceTexture2 != blurredTextureId) {
			    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			    highpassAndHardLightFilter.filterSourceTexture2 = blurredTextureId;
		    }
		    // The first input is the gray overlay texture, not the original image, so both inputs
		    // of the high-pass are the same single-channel signal.
		    highpassAndHardLightFilter.onDraw(overlayTextureId, cubeBuffer, textureBuffer);
		    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		    int hardLightTextureId = _FrameBufferTextures[highpassAndHardLightFilter.getIndex()];


        }
    }
}
