/*
 * Runs a preset filter group, an optional grayscale pass and a dissolve blend as one group,
 * drawing into framebuffers owned by the root group. setPresetFilters must be called before
 * drawing, because onDraw reaches the preset group and the filter indices through it. onDraw first
 * renders the preset group. When gray is enabled, it then grayscales the original texture into the
 * gray filter's framebuffer. Finally it blends either that gray image or the original with the
 * preset result.
 */
package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

/**
 * 仅做预设加混合和预设加黑白加混合两种组合
 */
public class WLGPUImagePresetBlendGroupFilter extends GPUImageFilterGroup {

    private GPUImageDissolveBlendFilter blendFilter = new GPUImageDissolveBlendFilter();
    private GPUImageGrayscaleFilter grayFilter = new GPUImageGrayscaleFilter();

    private GPUImageFilterGroup presetFilters;

    private boolean isGrayEnabled;

    public WLGPUImagePresetBlendGroupFilter() {
        init();
    }

    /**
     * The add order sets each filter's index, which onDraw uses to pick framebuffers: preset
     * group, then gray, then blend. Each call replaces the three added before.
     */
    public void setPresetFilters(GPUImageFilterGroup presetFilters) {
        getFilters().clear();
        this.presetFilters = presetFilters;
        addFilter(this.presetFilters);
        addFilter(grayFilter);
        addFilter(blendFilter);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return;
        }
        // 从根滤镜组中拿已创建好的FrameBuffer
        GPUImageFilterGroup root = this.getRoot();
        // The root group owns the framebuffer arrays, and this group indexes into them by each
        // filter's index.
        int[] previousFrameBuffers = root.mFrameBuffers;
        int[] previousFrameBufferTextures = root.mFrameBufferTextures;

        // Nothing is drawn until the root has built its framebuffers and merged its filters.
        if (previousFrameBuffers == null
                || previousFrameBufferTextures == null
                || mMergedFilters == null) {
            return;
        }
        presetFilters.onDraw(textureId, cubeBuffer, textureBuffer);
        // 预设后的纹理
        int presetFBOT = previousFrameBufferTextures[presetFilters.getIndex() + presetFilters.getSize() - 1];

        int grayFBOT = -1;
        if (isGrayEnabled) {
            // 用新的纹理接收掉色后的图片
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFrameBuffers[this.grayFilter.getIndex()]);
            GLES20.glClearColor(0, 0, 0, 0);
            // Grayscale works on the original textureId, not on the preset output.
            this.grayFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            // 回到默认渲染屏幕
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            grayFBOT = previousFrameBufferTextures[grayFilter.getIndex()];
        }
        // 用新的纹理接收 原图与预设滤镜图的混合
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFrameBuffers[blendFilter.getIndex()]);
        GLES20.glClearColor(0, 0, 0, 0);

        // The second blend input follows the preset texture, which changes when the root group
        // rebuilds its framebuffers.
        if (blendFilter.filterSourceTexture2 != presetFBOT) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            blendFilter.filterSourceTexture2 = presetFBOT;
        }

        // The first blend input is the gray image or the original, and the second is the preset
        // result. The draw uses the group's flipped texture coordinates.
        blendFilter.onDraw(isGrayEnabled ? grayFBOT : textureId, cubeBuffer, mGLTextureFlipBuffer);
        // 回到默认渲染屏幕
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        int blendFBOT = previousFrameBufferTextures[blendFilter.getIndex()];
    }

    public boolean isGrayEnabled() {
        return isGrayEnabled;
    }

    public void setGrayEnabled(boolean grayEnabled) {
        // The new value applies from the next onDraw; while it is false, the gray framebuffer
        // isn't drawn.
        isGrayEnabled = grayEnabled;
    }

    public float getMix() {
        return blendFilter.getMix();
    }

    public void setMix(float mix) {
        // The mix value goes straight to the dissolve filter and sets how much of the preset
        // result shows.
        blendFilter.setMix(mix);
    }
}
