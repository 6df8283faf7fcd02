/*
 * Shows the shared picture at its own aspect ratio inside a square frame as wide as the screen,
 * with a tag image, and saves that frame as a JPEG. onCreateView reads the two paths from the
 * intent, computes the sizes, then builds the views. getFilePath must run only after that, since
 * it reads the views and the width set there.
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
import com.braleto.app.meshot.utils.Utils;
import com.braleto.app.meshot.widgets.ScrollZoomImageView;
import com.vellefen.core.utils.LogUtil;

import java.io.File;

@Deprecated
public class ShareCanvasFragment extends ShareFragment {

    private View view;
    private FrameLayout linearLayout;
    private int zoomWidth;
    private int zoomHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_share_canvas, null);
        // initData must come first, because initWidthAndHeight below reads picture_path to get the
        // image's size.
        initData();
        initWidthAndHeight();
        initView();
        return view;
    }

    @Override
    public void initWidthAndHeight() {
        super.initWidthAndHeight();
        zoomHeight = width - Utils.dip2px(36);
        int[] size = BitmapUtil.getScaleSizeOfBitMap(picture_path);
        // Keeps the image's own ratio size[0]:size[1]. The multiply comes before the integer
        // divide, so 972 * 4000 / 3000 = 1296. A size[1] of 0 throws ArithmeticException.
        zoomWidth = zoomHeight * size[0] / size[1];
    }

    private void initView() {

        zoomImageView = (ScrollZoomImageView) view.findViewById(R.id.zoom_view);
        linearLayout = (FrameLayout) view.findViewById(R.id.linear_layout);

        // The cast requires the frame's parent in the layout to be a LinearLayout, else it throws
        // ClassCastException. The frame is made a width-by-width square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout
                .getLayoutParams();
        params.width = width;
        params.height = width;
        linearLayout.setLayoutParams(params);

        zoomImageView.getLayoutParams().width = zoomWidth;
        zoomImageView.getLayoutParams().height = zoomHeight;

        // With degree 0 only the picture's stored orientation is applied, and the result is scaled
        // to cover zoomWidth by zoomHeight.
        Bitmap resultBitmap = getBitmapFit(zoomWidth, zoomHeight, picture_path, 0);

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
        // Captures the whole square frame at screen size, e.g. 1080 by 1080 on a 1080-pixel-wide
        // screen, which the next step scales by 1.5 to 1620 by 1620.
        Bitmap bmp = Bitmap.createBitmap(linearLayout.getDrawingCache());
        LogUtil.array("bmp alice ", bmp.getWidth(), bmp.getHeight());
        Bitmap screenBitmap = null;
        try {
            screenBitmap = Bitmap.createScaledBitmap(bmp, (int) (width * 1.5), (int) (width * 1.5), false);
        } catch (OutOfMemoryError e) {
            // Without room for the larger copy, the capture is saved at screen size.
            screenBitmap = bmp;
        }


        // The name is unique only per millisecond: two saves in the same millisecond write the
        // same file.
        String filePath = FileUtil.FILE_CACHE_PATH + "/temp" + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);

        BitmapUtil.storeImage(screenBitmap, file);

        // After the catch, screenBitmap and bmp are one object, so this check turns the second
        // recycle into a no-op.
        if (!screenBitmap.isRecycled()) {
            screenBitmap.recycle();
        }
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
        return filePath;
    }
}
