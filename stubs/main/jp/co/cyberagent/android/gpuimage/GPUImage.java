/*
 * Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage.GPUImage, in the modified
 * form the app calls): not the library's code. No GL runs here. It keeps what it is given (the
 * surface view, the filter, the image, the render mode) and:
 * - applying filters returns an unfiltered copy of the input bitmap;
 * - setUpCamera sets the camera's preview callback, which posts GpuEvents.GPUCameraPreview on the
 *   default EventBus for every frame, and starts the preview;
 * - capture returns a copy of the current image, or else a blank bitmap of the camera frame's
 *   size as shown (turned by the camera's rotation), or else of the surface view's size.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.vellefen.lightroom.GpuEvents;

import de.greenrobot.event.EventBus;

public class GPUImage {

    private final Context mContext;
    private GLSurfaceView mGlSurfaceView;
    private GPUImageFilter mFilter;
    private Bitmap mCurrentBitmap;
    private int mRenderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;

    /**
     * The camera frame's size, 0 until a camera is set up.
     */
    private int mFrameWidth;
    private int mFrameHeight;
    private Rotation mRotation = Rotation.NORMAL;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;

    public GPUImage(final Context context) {
        mContext = context;
        mFilter = new GPUImageFilter();
    }

    /**
     * The view is only kept: no renderer is set on it, so it never starts a GL thread.
     */
    public void setGLSurfaceView(final GLSurfaceView view) {
        mGlSurfaceView = view;
    }

    public void setFilter(final GPUImageFilter filter) {
        mFilter = filter;
        updateOutputSize();
    }

    public void setImage(final Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        updateOutputSize();
    }

    public void setRenderMode(final int renderMode) {
        mRenderMode = renderMode;
    }

    /**
     * Nothing is drawn here.
     */
    public void requestRender() {
    }

    /**
     * Each preview frame is announced by a GpuEvents.GPUCameraPreview event; the frame itself is
     * not drawn.
     */
    public void setUpCamera(final Camera camera, final int degrees, final boolean flipHorizontal,
                            final boolean flipVertical) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        mFrameWidth = size.width;
        mFrameHeight = size.height;
        mRotation = Rotation.values()[((degrees / 90) % 4 + 4) % 4];
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
        updateOutputSize();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                EventBus.getDefault().post(new GpuEvents.GPUCameraPreview());
            }
        });
        camera.startPreview();
    }

    /**
     * The bitmap on screen: a copy of the image, a blank bitmap of the camera frame's or the
     * surface view's size, or null when none of them is known.
     */
    public Bitmap capture() throws InterruptedException {
        if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
            return getBitmapWithFilterApplied(mCurrentBitmap);
        }
        int width = getFrameWidth();
        int height = getFrameHeight();
        if ((width <= 0 || height <= 0) && mGlSurfaceView != null) {
            width = mGlSurfaceView.getWidth();
            height = mGlSurfaceView.getHeight();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The filters are not run: the result is a copy of the bitmap.
     */
    public Bitmap getBitmapWithFilterApplied(final Bitmap bitmap) {
        return copy(bitmap);
    }

    /**
     * The filters are not run: the result is a copy of the bitmap.
     */
    public static Bitmap getBitmapForMultipleFilters(final Bitmap bitmap, final GPUImageFilterGroup filters) {
        return copy(bitmap);
    }

    /**
     * Drops the image and the camera frame; the GPUImage can be set up again afterwards.
     */
    public void release() {
        mCurrentBitmap = null;
        mFrameWidth = 0;
        mFrameHeight = 0;
    }

    private int getFrameWidth() {
        return mRotation == Rotation.ROTATION_90 || mRotation == Rotation.ROTATION_270 ? mFrameHeight : mFrameWidth;
    }

    private int getFrameHeight() {
        return mRotation == Rotation.ROTATION_90 || mRotation == Rotation.ROTATION_270 ? mFrameWidth : mFrameHeight;
    }

    /**
     * Tells the filter the size it draws at, as a renderer does.
     */
    private void updateOutputSize() {
        if (mFilter == null) {
            return;
        }
        if (mCurrentBitmap != null) {
            mFilter.onOutputSizeChanged(mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight());
        } else {
            mFilter.onOutputSizeChanged(getFrameWidth(), getFrameHeight());
        }
    }

    private static Bitmap copy(final Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }
}
