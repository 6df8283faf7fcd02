/*
 * Stand-in for the GPUImage renderer's view (jp.co.cyberagent.android.gpuimage.GPUImageView): not
 * the library's code. No GL runs here: the view shows what its GPUImage stand-in "renders" (an
 * unfiltered copy of the image, so the caller may recycle its own bitmap) in a plain ImageView,
 * and hands everything else to that GPUImage.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {

    private final GPUImage mGPUImage;
    private final ImageView mImageView;

    public GPUImageView(final Context context) {
        super(context);
        mGPUImage = new GPUImage(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public void setImage(final Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
        mImageView.setImageBitmap(bitmap != null ? mGPUImage.getBitmapWithFilterApplied(bitmap) : null);
    }

    public void requestRender() {
        mGPUImage.requestRender();
    }

    public Bitmap capture() throws InterruptedException {
        return mGPUImage.capture();
    }
}
