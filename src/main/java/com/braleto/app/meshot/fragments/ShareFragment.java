/*
 * Base for the share fragments: it holds the picture and tag paths from the launching intent and
 * the screen-derived sizes, and decodes the picture scaled to cover a given area. Subclasses call
 * initData and initWidthAndHeight before getBitmapFit, which reads both the path and the width and
 * height fields. Each subclass implements getFilePath to save its composed image.
 */
package com.braleto.app.meshot.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.utils.BitmapUtil;
import com.braleto.app.meshot.widgets.ScrollZoomImageView;
import com.vellefen.core.BaseFragment;
import com.vellefen.core.utils.LogUtil;

@Deprecated
public abstract class ShareFragment extends BaseFragment {

    public String picture_path;
    public String tag_path;
    public ImageView tagView;

    public ScrollZoomImageView zoomImageView;
    public int height;
    public int width;
    public int maskHeight;
    public float  scale;
    public float  display_Width;
    public float  display_Heigth;

    /**
     * Example: a 1080-pixel screen gives height 1440, a 3:4 frame, and maskHeight 180; integer
     * division rounds each value down.
     */
    public void initWidthAndHeight() {
        width = ShotApplication.requestScreenWidth();
        height = width * 4 / 3;
        maskHeight = width / 6;
        LogUtil.d("width:" + width + ";height:" + height + ";maskHeight:" + maskHeight);
    }

    /**
     * Needs the fragment attached to an activity; a missing extra leaves its path null.
     */
    protected void initData() {
        picture_path = getActivity().getIntent().getStringExtra("file");
        tag_path = getActivity().getIntent().getStringExtra("file_tag");
    }

    public Bitmap getBitmapFit(int displayWidth, int displayHeight, String path, int degree) {

        BitmapFactory.Options op = new BitmapFactory.Options();
        // The first pass reads only the bounds, so inSampleSize can shrink the full decode toward
        // the display size.
        op.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, op);
        op.inSampleSize = BitmapUtil.calculateInSampleSize(op, displayWidth, displayHeight);
        op.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, op);

        // apply the stored picture orientation when it swaps width and height
        int pictureDegree = BitmapUtil.readPictureDegree(path);
        // Only 90 and 270 degrees are applied here; a stored 0 or 180 leaves the bitmap as
        // decoded.
        if ((pictureDegree % 180) != 0) {
            Matrix m = new Matrix();
            m.postRotate(pictureDegree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }

        float bitmapWidth;
        float bitmapHeight;
        if ((degree % 180) == 0) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        } else {
            bitmapHeight = bitmap.getWidth();
            bitmapWidth = bitmap.getHeight();
        }

        float scaleX = displayWidth / bitmapWidth;
        float scaleY = displayHeight / bitmapHeight;
        // The larger factor makes the image cover both display sides. Example: a 1000 by 1000
        // bitmap on 1296 by 972 gives 1.296 and 0.972, so the scale is 1.296 and the result is
        // 1296 by 1296.
        scale = Math.max(scaleX, scaleY);
        System.out.println("scale" + scale);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postRotate(degree);
        System.out.println("bitmapwidth" + bitmap.getWidth() + " bitmapheigth" + bitmap.getHeight());


        display_Width = width;
        display_Heigth = height;

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
                true);

        return rotatedBitmap;
    }

    public abstract String getFilePath();
}
