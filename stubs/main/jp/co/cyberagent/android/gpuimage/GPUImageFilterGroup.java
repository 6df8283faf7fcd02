/*
 * Stand-in for the GPUImage renderer's filter group (jp.co.cyberagent.android.gpuimage): not the
 * library's code. It keeps its filters and numbers them as the app's filters expect (getIndex,
 * getSize, getRoot), but no GL runs here: the frame buffers are never created, so mFrameBuffers
 * and mFrameBufferTextures stay null and the app's onDraw overrides draw nothing.
 */
package jp.co.cyberagent.android.gpuimage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class GPUImageFilterGroup extends GPUImageFilter {

    protected List<GPUImageFilter> mFilters;

    /**
     * The leaf filters of this group, nested groups flattened, in drawing order.
     */
    protected List<GPUImageFilter> mMergedFilters;

    public int[] mFrameBuffers;
    public int[] mFrameBufferTextures;

    /**
     * Texture coordinates for drawing a frame buffer's texture, which is upside down.
     */
    protected final FloatBuffer mGLTextureFlipBuffer;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(final List<GPUImageFilter> filters) {
        mFilters = new ArrayList<>();
        mMergedFilters = new ArrayList<>();
        float[] flipTexture = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        mGLTextureFlipBuffer = ByteBuffer.allocateDirect(flipTexture.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureFlipBuffer.put(flipTexture).position(0);
        if (filters != null) {
            for (GPUImageFilter filter : filters) {
                addFilter(filter);
            }
        }
    }

    public void addFilter(final GPUImageFilter filter) {
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
        filter.mGroup = this;
        getRoot().updateMergedFilters(0);
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    /**
     * The outermost group this one was added to, or this group itself.
     */
    public GPUImageFilterGroup getRoot() {
        GPUImageFilterGroup root = this;
        while (root.mGroup != null) {
            root = root.mGroup;
        }
        return root;
    }

    /**
     * The number of leaf filters in this group.
     */
    public int getSize() {
        return mMergedFilters.size();
    }

    @Override
    public void destroy() {
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
        super.destroy();
    }

    @Override
    void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    /**
     * Flattens the tree below this group and numbers its leaves from the given index.
     */
    private void updateMergedFilters(final int firstIndex) {
        setIndex(firstIndex);
        mMergedFilters.clear();
        for (GPUImageFilter filter : mFilters) {
            int index = firstIndex + mMergedFilters.size();
            if (filter instanceof GPUImageFilterGroup) {
                GPUImageFilterGroup group = (GPUImageFilterGroup) filter;
                group.updateMergedFilters(index);
                mMergedFilters.addAll(group.mMergedFilters);
            } else {
                filter.setIndex(index);
                mMergedFilters.add(filter);
            }
        }
    }
}
