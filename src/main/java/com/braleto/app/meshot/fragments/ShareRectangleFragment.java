/*
 * Shows the shared picture at full screen-width height inside a square frame, keeping the image's
 * aspect ratio, with a tag image, and saves the frame as a JPEG. The flow matches the canvas
 * variant: paths come from the intent, then the sizes are computed, then the views are built.
 * getFilePath must run only after the views exist.
 */
package com.braleto.app.meshot.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.utils.BitmapUtil;
import com.braleto.app.meshot.utils.FileUtil;
import com.braleto.app.meshot.widgets.ScrollZoomImageView;
import com.vellefen.core.utils.LogUtil;

import java.io.File;

@Deprecated
public class ShareRectangleFragment extends ShareFragment {

    private View view;
    private ScrollZoomImageView zoomImageView;
    private int zoomWidth;
    private int zoomHeight;
    private FrameLayout linearLayout;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_share_rectangle, null);
        initData();
        initWidthAndHeight();
        initView();
        return view;
    }

    @Override
    public void initWidthAndHeight() {
        super.initWidthAndHeight();
        // The zoom view is as tall as the square frame, and its width follows the image ratio. For
        // example, 1080 * 4000 / 3000 = 1440 for a 4000 by 3000 image, which is wider than the
        // 1080 frame. A size[1] of 0 throws ArithmeticException.
        zoomHeight = width;
        int[] size = BitmapUtil.getScaleSizeOfBitMap(picture_path);
        zoomWidth = zoomHeight * size[0] / size[1];
    }

    private void initView() {

        zoomImageView = (ScrollZoomImageView) view.findViewById(R.id.zoom_view);
        linearLayout = (FrameLayout) view.findViewById(R.id.linear_layout);

        // The cast needs a LinearLayout parent, else it throws ClassCastException; the frame
        // becomes width by width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout
                .getLayoutParams();
        params.width = width;
        params.height = width;
        linearLayout.setLayoutParams(params);

        zoomImageView.getLayoutParams().width = zoomWidth;
        zoomImageView.getLayoutParams().height = zoomHeight;

        Bitmap resultBitmap = getBitmapFit(zoomWidth, zoomHeight, picture_path, 0);
        LogUtil.array("result ", resultBitmap.getWidth(), resultBitmap.getHeight());
        zoomImageView.setImageBitmap(resultBitmap);

        tagView = (ImageView) view.findViewById(R.id.tag);

        Bitmap tagBitmap = BitmapFactory.decodeFile(tag_path);
        tagView.setImageBitmap(tagBitmap);

    }

    @Override
    public String getFilePath() {
        zoomImageView.setDrawingCacheEnabled(true);
        zoomImageView.buildDrawingCache();
        linearLayout.setDrawingCacheEnabled(true);
        linearLayout.buildDrawingCache();
        // Copy of the frame's cache: at width 1080 it is a 1080 square, scaled to a 1620 square
        // below.
        Bitmap bmp = Bitmap.createBitmap(linearLayout.getDrawingCache());
        Bitmap screenBitmap = null;
        try {
            screenBitmap = Bitmap.createScaledBitmap(bmp, (int) (width * 1.5), (int) (width * 1.5), false);
        } catch (OutOfMemoryError e) {
            // Without room for the larger copy, the capture is saved at screen size.
            screenBitmap = bmp;
        }


        // Names repeat if two saves fall in the same millisecond.
        String filePath = FileUtil.FILE_CACHE_PATH + "/temp" + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);

        BitmapUtil.storeImage(screenBitmap, file);

        // If the catch ran, both names hold one bitmap, and this check keeps it from being
        // recycled twice.
        if (!screenBitmap.isRecycled()) {
            screenBitmap.recycle();
        }
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }

        return filePath;
    }
}
