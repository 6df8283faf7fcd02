/*
 * Binds one grid cell per photo path: it sizes the image view to a square based on a third of the
 * screen width and loads the file through Fresco, decoded at that same size.
 */
package com.braleto.app.meshot.adapters;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

public class AlbumContentAdapter extends BaseAdapter<String> {


    /**
     * @param items        item list
     * @param itemLayoutId layout for items
     */
    public AlbumContentAdapter(List<String> items, int itemLayoutId) {
        super(items, itemLayoutId);
    }

    @Override
    protected void bindView(View convertView, int position, ViewHolder viewHolder) {
        // Example: on a 1080 px wide screen, (1080 - 16) / 3 = 354 px per side; integer division
        // drops any remainder.
        int width = (ShotApplication.requestScreenWidth() - 16) / 3;
        viewHolder.get(R.id.item_album_image).setLayoutParams(new RelativeLayout.LayoutParams(width,width));
        // Resizing to the cell size lets the decoder downsample large photos to about the pixels
        // shown, instead of holding them at full resolution.
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File((getItem(position)))))
                        .setResizeOptions(new ResizeOptions(width,width))
                        .setAutoRotateEnabled(true)
                        .build();
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .build();
        ((SimpleDraweeView)viewHolder.get(R.id.item_album_image)).setController(controller);
    }

}
