/*
 * Narrows a face on the GPU by chaining four WLGPUFaceThinFilter passes, each pulling one point of
 * the face outline toward the middle. setFaceRect takes a face rectangle and an orientation flag,
 * flips its vertical direction for two flags, and calls calculate, which gives each pass a source
 * point, destination point and radius scaled by that pass's strength; onInit repeats this if a
 * rectangle is already set. onDraw runs the passes in order, each reading the texture the previous
 * one wrote into the root group's framebuffers. Before drawing, onDraw saves a Bitmap of the bound
 * framebuffer, taken by getCurrentRenderedBitmap, to a file.
 */
package com.vellefen.lightroom.core.faceThin;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.vellefen.core.utils.BitmapUtil;
import com.vellefen.core.utils.FileUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class WLGPUFaceThinGroupFilter extends GPUImageFilterGroup {
    /**
     * Base strength that setTrength divides among the four passes; nothing in this class changes
     * it from 1.
     */
    private float strength = 1;
    /**
     * The four passes run in field order in onDraw, so thinPoint1 reads the input texture and
     * thinPoint4 writes the final result.
     */
    private WLGPUFaceThinFilter thinPoint1 = new WLGPUFaceThinFilter();
    private WLGPUFaceThinFilter thinPoint2 = new WLGPUFaceThinFilter();
    private WLGPUFaceThinFilter thinPoint3 = new WLGPUFaceThinFilter();
    private WLGPUFaceThinFilter thinPoint4 = new WLGPUFaceThinFilter();

    /**
     * Face rectangle in normalized coordinates, vertically flipped for flags 0 and 1; null until
     * setFaceRect is called, which keeps calculate from running.
     */
    private RectF mRect;
    /**
     * Orientation flag that picks the branch in calculate; only 0 to 3 have a branch.
     */
    private int mFlag;

    /**
     * The filters are added in the same order onDraw chains them, so their framebuffer slots match
     * that order.
     */
    public WLGPUFaceThinGroupFilter() {
        addFilter(thinPoint1);
        addFilter(thinPoint2);
        addFilter(thinPoint3);
        addFilter(thinPoint4);
        setTrength();
    }

    /**
     * With strength 1 the first two passes get 0.6 and the last two get 0.4, so the outer points
     * move more than the lower ones.
     */
    private void setTrength() {
        thinPoint1.setStrength(strength * 0.6f);
        thinPoint2.setStrength(strength * 0.6f);
        thinPoint3.setStrength(strength * 0.4f);
        thinPoint4.setStrength(strength * 0.4f);
    }

    /**
     * Reads the currently bound framebuffer, of output size, as RGBA bytes and converts it into an
     * RGB_565 Bitmap.
     */
    protected Bitmap getCurrentRenderedBitmap() {
        int wight = getOutputWidth();
        int height = getOutputHeight();
        int screenshotSize = getOutputWidth() * getOutputHeight();
        ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
        bb.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, wight, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
        int pixelsBuffer[] = new int[screenshotSize];
        // The RGBA bytes are reinterpreted as ints in native byte order, so the channel order
        // Bitmap sees depends on the device's byte order; the swap below corrects red and blue.
        bb.asIntBuffer().get(pixelsBuffer);
        Bitmap bitmap = Bitmap.createBitmap(wight, height, Bitmap.Config.RGB_565);
        // An offset of the last row with a negative stride fills the bitmap bottom row first,
        // flipping GL's bottom-left origin; for 4x3 pixels the offset is 8 and stride -4, so
        // bitmap row 0 takes ints 8 to 11.
        bitmap.setPixels(pixelsBuffer, screenshotSize - wight, -wight, 0, 0, wight, height);
        short sBuffer[] = new short[screenshotSize];
        ShortBuffer sb = ShortBuffer.wrap(sBuffer);
        bitmap.copyPixelsToBuffer(sb);
        // swap the red and blue channels of each RGB565 pixel
        for (int i = 0; i < screenshotSize; ++i) {
            short v = sBuffer[i];
            // Green bits 0x7e0 stay, the low five bits move to the top and the top five move to
            // the bottom, so 0xF800 becomes 0x001F.
            sBuffer[i] = (short) (((v & 0x7e0) | (v & 0x1f) << 11 | ((v & 0xf800) >> 11)));
        }
        // copyPixelsToBuffer moved the buffer position to the end, so it is rewound before
        // copyPixelsFromBuffer reads the swapped values back.
        sb.rewind();
        bitmap.copyPixelsFromBuffer(sb);
        return bitmap;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Nothing is drawn before the filters are initialized.
        if (!isInitialized()) {
            return;
        }

        runPendingOnDrawTasks();
        GPUImageFilterGroup root = getRoot();
        int[] _FrameBuffers = root.mFrameBuffers;
        int[] _FrameBufferTextures = root.mFrameBufferTextures;
        // The framebuffers come from the root group; without them the passes have nowhere to
        // render, so the frame is skipped.
        if (_FrameBuffers == null || _FrameBufferTextures == null) {
            return;
        }
        // The capture happens before any pass draws, so it holds whatever the bound framebuffer
        // contained at that moment.
        Bitmap facebitmap = getCurrentRenderedBitmap();
        File mSavePath = new File(FileUtil.SD_PATH + "/face.jpg");
        BitmapUtil.storeImage(facebitmap, mSavePath);
        if (mMergedFilters != null) {
            {
                // Each pass renders into the framebuffer at its own index and then the default
                // framebuffer is bound again; the texture at that index feeds the next pass.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _FrameBuffers[thinPoint1.getIndex()]);
                GLES20.glClearColor(0, 0, 0, 0);
                // The first pass samples the incoming texture with the caller's texture
                // coordinates.
                thinPoint1.onDraw(textureId, cubeBuffer, textureBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                int thinPointTexture1 = _FrameBufferTextures[thinPoint1.getIndex()];

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _FrameBuffers[thinPoint2.getIndex()]);
                GLES20.glClearColor(0, 0, 0, 0);
                // Later passes read framebuffer textures, so they use mGLTextureFlipBuffer to make
                // up for the vertical flip between a framebuffer texture and the input.
                thinPoint2.onDraw(thinPointTexture1, cubeBuffer, mGLTextureFlipBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                int thinPointTexture2 = _FrameBufferTextures[thinPoint2.getIndex()];

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _FrameBuffers[thinPoint3.getIndex()]);
                GLES20.glClearColor(0, 0, 0, 0);
                thinPoint3.onDraw(thinPointTexture2, cubeBuffer, mGLTextureFlipBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                int thinPointTexture3 = _FrameBufferTextures[thinPoint3.getIndex()];

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _FrameBuffers[thinPoint4.getIndex()]);
                GLES20.glClearColor(0, 0, 0, 0);
                // After this pass the fully warped image is held in the texture at thinPoint4's
                // index.
                thinPoint4.onDraw(thinPointTexture3, cubeBuffer, mGLTextureFlipBuffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                int thinPointTexture4 = _FrameBufferTextures[thinPoint4.getIndex()];

            }
        }
    }

    @Override
    public void onInit() {
        // If setFaceRect ran before initialization, the features are calculated again once the
        // group has been set up.
        super.onInit();
        if (mRect != null) {
            calculate();
        }
    }


    /**
     * Expects rect in 0 to 1 coordinates; for flag 0, top 0.2 and bottom 0.6 become top 0.8 and
     * bottom 0.4, so mRect.height() is -0.4 and offsets based on height in calculate go downward
     * in the flipped space.
     */
    public void setFaceRect(RectF rect, int flag) {
        mFlag = flag;
        mRect = new RectF();
        // orientations 0 and 1 use a vertically flipped coordinate system
        if (flag == 0 || flag == 1) {
            mRect.left = rect.left;
            mRect.top = 1 - rect.top;
            mRect.right = rect.right;
            mRect.bottom = 1 - rect.bottom;
        } else {
            mRect.left = rect.left;
            mRect.top = rect.top;
            mRect.right = rect.right;
            mRect.bottom = rect.bottom;
        }
        if (mRect != null) {
            calculate();
        }
    }

    /**
     * Each pass's feature is changed in place and then set back, so the filter gets its new points
     * even if it stores its own copy.
     */
    private void calculate() {
        if (mRect != null) {
            WLGPUFaceThinFilter.ThinFaceFeature p1 = thinPoint1.getThinFaceFeature();
            WLGPUFaceThinFilter.ThinFaceFeature p2 = thinPoint2.getThinFaceFeature();
            WLGPUFaceThinFilter.ThinFaceFeature p3 = thinPoint3.getThinFaceFeature();
            WLGPUFaceThinFilter.ThinFaceFeature p4 = thinPoint4.getThinFaceFeature();
            switch (mFlag) {
                // Flags 0 and 1 move points horizontally with a radius based on width: p1 and p2
                // start at 10% and 90% of the width and move inward by width*strength*0.015, while
                // p3 and p4 start at 25% and 75% and move half as far.
                case 0:
                    // With left 0.2, width 0.5 and strength 0.6, the source x is 0.25, the
                    // destination x is 0.25 + 0.5*0.6*0.015 = 0.2545, and the radius is 0.1.
                    p1.srcPoint.x = mRect.left + mRect.width() * 0.1f;
                    p1.srcPoint.y = mRect.top + mRect.height() * 0.78f;
                    p1.dstPoint.x = mRect.left + mRect.width() * 0.1f + mRect.width() * thinPoint1.getStrength() * 0.015f;
                    p1.dstPoint.y = mRect.top + mRect.height() * 0.78f;
                    p1.radius = mRect.width() * 0.2f;

                    p2.srcPoint.x = mRect.left + mRect.width() * 0.9f;
                    p2.srcPoint.y = mRect.top + mRect.height() * 0.78f;
                    p2.dstPoint.x = mRect.left + mRect.width() * 0.9f - mRect.width() * thinPoint2.getStrength() * 0.015f;
                    p2.dstPoint.y = mRect.top + mRect.height() * 0.78f;
                    p2.radius = mRect.width() * 0.2f;

                    p3.srcPoint.x = mRect.left + mRect.width() * 0.25f;
                    // A factor of 1.1 places the lower pair 10% of the height past the top edge
                    // plus the full height, so it lies outside the rectangle.
                    p3.srcPoint.y = mRect.top + mRect.height() * 1.1f;
                    p3.dstPoint.x = mRect.left + mRect.width() * 0.25f + mRect.width() * thinPoint3.getStrength() * 0.0075f;
                    p3.dstPoint.y = mRect.top + mRect.height() * 1.1f;
                    p3.radius = mRect.width() * 0.2f;

                    p4.srcPoint.x = mRect.left + mRect.width() * 0.75f;
                    p4.srcPoint.y = mRect.top + mRect.height() * 1.1f;
                    p4.dstPoint.x = mRect.left + mRect.width() * 0.75f - mRect.width() * thinPoint4.getStrength() * 0.0075f;
                    p4.dstPoint.y = mRect.top + mRect.height() * 1.1f;
                    p4.radius = mRect.width() * 0.2f;
                    break;
                // Same horizontal pulls as flag 0, but at 22% of the height and 10% before the top
                // edge.
                case 1:
                    p1.srcPoint.x = mRect.left + mRect.width() * 0.1f;
                    p1.srcPoint.y = mRect.top + mRect.height() * 0.22f;
                    p1.dstPoint.x = mRect.left + mRect.width() * 0.1f + mRect.width() * thinPoint1.getStrength() * 0.015f;
                    p1.dstPoint.y = mRect.top + mRect.height() * 0.22f;
                    p1.radius = mRect.width() * 0.2f;

                    p2.srcPoint.x = mRect.left + mRect.width() * 0.9f;
                    p2.srcPoint.y = mRect.top + mRect.height() * 0.22f;
                    p2.dstPoint.x = mRect.left + mRect.width() * 0.9f - mRect.width() * thinPoint2.getStrength() * 0.015f;
                    p2.dstPoint.y = mRect.top + mRect.height() * 0.22f;
                    p2.radius = mRect.width() * 0.2f;

                    p3.srcPoint.x = mRect.left + mRect.width() * 0.25f;
                    p3.srcPoint.y = mRect.top - mRect.height() * 0.1f;
                    p3.dstPoint.x = mRect.left + mRect.width() * 0.25f + mRect.width() * thinPoint3.getStrength() * 0.0075f;
                    p3.dstPoint.y = mRect.top - mRect.height() * 0.1f;
                    p3.radius = mRect.width() * 0.2f;

                    p4.srcPoint.x = mRect.left + mRect.width() * 0.75f;
                    p4.srcPoint.y = mRect.top - mRect.height() * 0.1f;
                    p4.dstPoint.x = mRect.left + mRect.width() * 0.75f - mRect.width() * thinPoint4.getStrength() * 0.0075f;
                    p4.dstPoint.y = mRect.top - mRect.height() * 0.1f;
                    p4.radius = mRect.width() * 0.2f;
                    break;
                // Flags 2 and 3 rotate the layout: points move along y toward the vertical middle,
                // and the radius comes from the height.
                case 2:
                    p1.srcPoint.x = mRect.left + mRect.width() * 0.78f;
                    p1.srcPoint.y = mRect.top + mRect.height() * 0.1f;
                    p1.dstPoint.x = mRect.left + mRect.width() * 0.78f;
                    p1.dstPoint.y = mRect.top + mRect.height() * 0.1f + mRect.height() * thinPoint1.getStrength() * 0.015f;
                    p1.radius = mRect.height() * 0.2f;

                    p2.srcPoint.x = mRect.left + mRect.width() * 0.78f;
                    p2.srcPoint.y = mRect.top + mRect.height() * 0.9f;
                    p2.dstPoint.x = mRect.left + mRect.width() * 0.78f;
                    p2.dstPoint.y = mRect.top + mRect.height() * 0.9f - mRect.height() * thinPoint2.getStrength() * 0.015f;
                    p2.radius = mRect.height() * 0.2f;

                    // Factor 1.1 on the width puts the second pair just outside the right edge;
                    // flag 3 uses -0.1 on the left instead.
                    p3.srcPoint.x = mRect.left + mRect.width() * 1.1f;
                    p3.srcPoint.y = mRect.top + mRect.height() * 0.25f;
                    p3.dstPoint.x = mRect.left + mRect.width() * 1.1f;
                    p3.dstPoint.y = mRect.top + mRect.height() * 0.25f + mRect.height() * thinPoint3.getStrength() * 0.0075f;
                    p3.radius = mRect.height() * 0.2f;

                    p4.srcPoint.x = mRect.left + mRect.width() * 1.1f;
                    p4.srcPoint.y = mRect.top + mRect.height() * 0.75f;
                    p4.dstPoint.x = mRect.left + mRect.width() * 1.1f;
                    p4.dstPoint.y = mRect.top + mRect.height() * 0.75f - mRect.height() * thinPoint4.getStrength() * 0.0075f;
                    p4.radius = mRect.height() * 0.2f;
                    break;
                case 3:
                    p1.srcPoint.x = mRect.left + mRect.width() * 0.22f;
                    p1.srcPoint.y = mRect.top + mRect.height() * 0.1f;
                    p1.dstPoint.x = mRect.left + mRect.width() * 0.22f;
                    p1.dstPoint.y = mRect.top + mRect.height() * 0.1f + mRect.height() * thinPoint1.getStrength() * 0.015f;
                    p1.radius = mRect.height() * 0.2f;

                    p2.srcPoint.x = mRect.left + mRect.width() * 0.22f;
                    p2.srcPoint.y = mRect.top + mRect.height() * 0.9f;
                    p2.dstPoint.x = mRect.left + mRect.width() * 0.22f;
                    p2.dstPoint.y = mRect.top + mRect.height() * 0.9f - mRect.height() * thinPoint2.getStrength() * 0.015f;
                    p2.radius = mRect.height() * 0.2f;

                    p3.srcPoint.x = mRect.left - mRect.width() * 0.1f;
                    p3.srcPoint.y = mRect.top + mRect.height() * 0.25f;
                    p3.dstPoint.x = mRect.left - mRect.width() * 0.1f;
                    p3.dstPoint.y = mRect.top + mRect.height() * 0.25f + mRect.height() * thinPoint3.getStrength() * 0.0075f;
                    p3.radius = mRect.height() * 0.2f;

                    p4.srcPoint.x = mRect.left - mRect.width() * 0.1f;
                    p4.srcPoint.y = mRect.top + mRect.height() * 0.75f;
                    p4.dstPoint.x = mRect.left - mRect.width() * 0.1f;
                    p4.dstPoint.y = mRect.top + mRect.height() * 0.75f - mRect.height() * thinPoint4.getStrength() * 0.0075f;
                    p4.radius = mRect.height() * 0.2f;
                    break;
            }
            // A flag outside 0 to 3 matches no case, so the features are set back unchanged.
            thinPoint1.setThinFaceFeature(p1);
            thinPoint2.setThinFaceFeature(p2);
            thinPoint3.setThinFaceFeature(p3);
            thinPoint4.setThinFaceFeature(p4);
        }
    }
}
