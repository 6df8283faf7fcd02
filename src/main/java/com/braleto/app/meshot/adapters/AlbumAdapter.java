/*
 * Binds one row per album name, showing the name, its photo count and a thumbnail of the album's
 * first photo. The names come from the list given to the constructor. The counts and cover paths
 * are looked up in a separate map supplied through setAlbum, so setAlbum must be called before any
 * row is bound, and every listed name needs a non-empty entry in that map.
 */
package com.braleto.app.meshot.adapters;

import android.net.Uri;
import android.view.View;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseAdapter<String> {

    /**
     * Keyed by album name; each value lists the file paths in that album, whose size is the shown
     * count and whose first element is the cover.
     */
    private Map<String,List<String>> mAlbumMap;
    /**
     * @param items        item list
     * @param itemLayoutId layout for items
     */
    public AlbumAdapter(List<String> items, int itemLayoutId) {
        super(items, itemLayoutId);
    }

    @Override
    protected void bindView(View convertView, int position, ViewHolder viewHolder) {
        viewHolder.getTextView(R.id.albums_adapter_name).setText(getItem(position));
        // Concatenating with an empty string turns the int count into text; passing the int alone
        // would make setText treat it as a string resource id.
        viewHolder.getTextView(R.id.albums_adapter_number).setText(""+mAlbumMap.get(getItem(position)).size());
        // The cover is decoded at a 70dp square and rotated by its EXIF orientation, so a large
        // photo is downsampled to thumbnail size.
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(mAlbumMap.get(getItem(position)).get(0))))
                        .setResizeOptions(new ResizeOptions(Utils.dip2px(70), Utils.dip2px(70)))
                        .setAutoRotateEnabled(true)
                        .build();
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .build();
        ((SimpleDraweeView)viewHolder.get(R.id.albums_adapter_image)).setController(controller);
    }

    public void setAlbum(Map<String,List<String>> albumMap){
        this.mAlbumMap = albumMap;
    }

}
