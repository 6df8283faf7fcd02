/*
 * Blends a blurred copy of the image with the original, guided by a generated mask. onDraw renders
 * the same input texture through the mask filter and through a Gaussian blur, each into the
 * framebuffer the root group reserved for that filter's index. It then draws the three-input pass
 * with the original, blurred and mask textures as inputs. The constructor adds all three filters
 * to the group, which is what gives them framebuffer slots that onDraw relies on. setBlur and
 * setFaceRect only forward values to the blur and mask filters.
 */
package com.vellefen.lightroom.core.faceMask;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.vellefen.lightroom.core.WLGPUImageThreeInputFilter;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class WLGPUFaceBlurFilter extends GPUImageFilterGroup {

    private WLGPUFaceMaskFilter mMaskFilter;

    private GPUImageGaussianBlurFilter mBlurFilter;

    private WLGPUImageThreeInputFilter mExcludingFilter;

    /**
     * For each pixel, mix returns the blurred colour where the mask's red channel is 0, the
     * original where it is 1, and a linear blend in between. For example, a red of 0.25 gives 75%
     * blurred plus 25% original.
     */
    private static final String WLGPUImageFaceExcludingFilterFragmentShaderString = " precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " varying highp vec2 textureCoordinate3;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform sampler2D inputImageTexture3;\n" +
            " \n" +
            " void main() {\n" +
            "     \n" +
            "     vec4 image = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     vec4 blurimage = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     vec4 maskimage = texture2D(inputImageTexture3, textureCoordinate3);\n" +
            "     \n" +
            "     gl_FragColor = mix(blurimage, image, maskimage.r);\n" +
            " }";

    public WLGPUFaceBlurFilter()
    {
        mMaskFilter = new WLGPUFaceMaskFilter();
        addFilter(mMaskFilter);

        // The blur size starts at 2.0 until setBlur replaces it.
        mBlurFilter = new GPUImageGaussianBlurFilter(2.0f);
        addFilter(mBlurFilter);

        mExcludingFilter = new WLGPUImageThreeInputFilter(WLGPUImageFaceExcludingFilterFragmentShaderString);
        mExcludingFilter.setRotation(Rotation.NORMAL, false, true);
        addFilter(mExcludingFilter);
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        // Before initialization there are no programs or framebuffers, so nothing is drawn.
        if (!isInitialized())
        {
            return;
        }


        // Tasks queued on this group with runOnDraw run before any pass draws.
        runPendingOnDrawTasks();
        // The framebuffers belong to the root group, which may be an outer group containing this
        // one. Each member's getIndex picks its slot in those arrays.
        GPUImageFilterGroup root = getRoot();

        int[] _FrameBuffers = root.mFrameBuffers;
        int[] _FrameBufferTextures = root.mFrameBufferTextures;

        int texture = -1;

        // The do/while(false) is only a block to break out of. If the framebuffers, their textures
        // or the merged filter list are missing, all three passes are skipped.
        do {
            if (_FrameBuffers == null)
                break;

            if (_FrameBufferTextures == null)
                break;

            if (mMergedFilters == null)
            {
                break;
            }

            ////////////////////////////////////////////////////////////////////////////////////////
            // draw mask texture
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _FrameBuffers[mMaskFilter.getIndex()]);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            // The mask and blur passes both read the original textureId, not each other's output.
            // Both must finish before the blend pass samples their textures.
            mMaskFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            int textureMask = _FrameBufferTextures[mMaskFilter.getIndex()];


            ////////////////////////////////////////////////////////////////////////////////////////
            // draw blur texture
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _FrameBuffers[mBlurFilter.getIndex()]);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            mBlurFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            int textureBlur = _FrameBufferTextures[mBlurFilter.getIndex()];


            ////////////////////////////////////////////////////////////////////////////////////////
            // blend original and blurred image through the mask
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _FrameBuffers[mExcludingFilter.getIndex()]);
            GLES20.glClearColor(0f, 0f, 0f, 0f);

            // The blur and mask inputs follow their textures, which change when the root group
            // rebuilds its framebuffers.
            if (mExcludingFilter.filterSourceTexture2 != textureBlur)
            {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                mExcludingFilter.filterSourceTexture2 = textureBlur;
            }

            if (mExcludingFilter.filterSourceTexture3 != textureMask)
            {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                mExcludingFilter.filterSourceTexture3 = textureMask;
            }

            // The blend pass gets the original image as its first input. Its result is left in the
            // texture at this filter's own framebuffer slot.
            mExcludingFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            texture = _FrameBufferTextures[mExcludingFilter.getIndex()];
        } while (false);
    }

    public void setBlur(float blur)
    {
        // This goes straight to the Gaussian filter's blur size, where larger values spread its
        // samples further apart.
        mBlurFilter.setBlurSize(blur);
    }

    public void setFaceRect(RectF rect, int direction)
    {
        // The direction is passed on unchanged; the mask filter decides what it means.
        mMaskFilter.setFaceRect(rect);
        mMaskFilter.setFaceDirection(direction);
    }
}
