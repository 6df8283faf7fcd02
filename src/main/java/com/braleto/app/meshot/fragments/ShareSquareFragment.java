/*
 * Shows the picture in a 3:4 view covered by equal masks at the top and bottom, leaving a square
 * between them, and saves that square with the tag image merged in. onCreateView sizes the view
 * and masks from the screen width. getFilePath captures the zoom view, crops out the area between
 * the masks and combines it with a capture of the tag.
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

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.utils.BitmapUtil;
import com.braleto.app.meshot.utils.FileUtil;
import com.braleto.app.meshot.widgets.ScrollZoomImageView;
import com.vellefen.core.utils.LogUtil;

import java.io.File;

@Deprecated
public class ShareSquareFragment extends ShareFragment {

    private ScrollZoomImageView zoomImageView;
    private View view;
    private View topMask;
    private View btmMask;
    private String filePath;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_share_square, null);
        // This order differs from the other share fragments but holds here, because the base
        // initWidthAndHeight reads only the screen width, not picture_path.
        initWidthAndHeight();
        initData();
        initView();
        return view;
    }

    private void initView() {
        topMask = view.findViewById(R.id.top_mask);
        btmMask = view.findViewById(R.id.bottom_mask);
        tagView = (ImageView) view.findViewById(R.id.tag);
        zoomImageView = (ScrollZoomImageView) view.findViewById(R.id.zoom_view);
        zoomImageView.getLayoutParams().width = width;
        zoomImageView.getLayoutParams().height = height;
        // With width 1080 the view is 1080 by 1440 and each mask is 180 tall, so 1440 - 2 * 180 =
        // 1080 leaves a square in view.
        topMask.getLayoutParams().height = maskHeight;
        btmMask.getLayoutParams().height = maskHeight;
        Bitmap resultBitmap = getBitmapFit(width, height, picture_path, 0);
        LogUtil.array("result ", resultBitmap.getWidth(), resultBitmap.getHeight());
        LogUtil.array("bob ", "tag_path:" + tag_path);
        zoomImageView.setImageBitmap(resultBitmap);

        // The cast requires the tag's parent to be a FrameLayout, else it throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tagView.getLayoutParams();
        params.bottomMargin = maskHeight;
        tagView.setLayoutParams(params);
        Bitmap tagBitmap = BitmapFactory.decodeFile(tag_path);
        tagView.setImageBitmap(tagBitmap);
    }

    @Override
    public String getFilePath() {
        zoomImageView.setDrawingCacheEnabled(true);
        zoomImageView.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(zoomImageView.getDrawingCache());
        LogUtil.array("bmp alice ", bmp.getWidth(), bmp.getHeight());
        Bitmap screenBitmap = null;
        try {
            screenBitmap = Bitmap.createScaledBitmap(bmp, (int) (width * 1.5), (int) (height * 1.5), false);
        } catch (OutOfMemoryError e) {
            screenBitmap = Bitmap.createScaledBitmap(bmp, (int) (width * 1.5), (int) (height * 1.5), false);
        }

        // Crops the scaled capture to the square below the top mask. At width 1080 the 1620 by
        // 2160 image is cut from y = 270 for 1620 rows, ending at 1890, where the bottom mask
        // starts.
        Bitmap bitmap = Bitmap.createBitmap(screenBitmap, 0, (int) (maskHeight * 1.5), (int) (width * 1.5), (int)(width* 1.5));

        //获取水印图片
        tagView.setDrawingCacheEnabled(true);
        tagView.buildDrawingCache();
        Bitmap water = null;
        try {
            // A copy, as for the picture above: the cache itself stays the view's own.
            water = Bitmap.createBitmap(tagView.getDrawingCache());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // water stays null if copying the tag's drawing cache threw, and is passed on as is.
        Bitmap newBmp = BitmapUtil.createStickerBitmap(bitmap, water);
        // The path is also kept in the filePath field; it repeats if two saves fall in the same
        // millisecond.
        filePath = FileUtil.FILE_CACHE_PATH + "/temp" + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);
        LogUtil.array("result alice ", newBmp.getWidth(), newBmp.getHeight());
        BitmapUtil.storeImage(newBmp, file);

        // Recycling waits until storeImage has written the merged result, since
        // createStickerBitmap reads both bitmap and water.
        if (!screenBitmap.isRecycled()) {
            screenBitmap.recycle();
        }
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
        if (water != null && !water.isRecycled()) {
            water.recycle();
        }
        if (!newBmp.isRecycled()) {
            newBmp.recycle();
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return filePath;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
