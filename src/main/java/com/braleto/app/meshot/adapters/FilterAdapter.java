/*
 * Shows each preset filter as a cell with a preview icon and a short name, and highlights the cell
 * at selectedIndex. setSelectedIndex and setEnableSetting only store values and do not refresh
 * anything, so callers must trigger a rebind before the highlight or setting icon changes on
 * screen. Clicks go to an AdapterView.OnItemClickListener with a null parent and id 0, so the
 * handler should rely on the position alone.
 */
package com.braleto.app.meshot.adapters;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.widgets.MySimpleRecycleAdapter;
import com.braleto.app.meshot.widgets.RecyclerViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.vellefen.core.utils.StringUtil;
import com.vellefen.lightroom.service.WLPresetFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FilterAdapter extends MySimpleRecycleAdapter<WLPresetFilter> {

    /**
     * Position of the highlighted filter; it starts at the first item.
     */
    private int selectedIndex = 0;
    /**
     * While false, this adapter leaves the setting icon's visibility untouched, so the icon keeps
     * whatever the layout or an earlier bind set.
     */
    private boolean enableSetting = false;
    private AdapterView.OnItemClickListener onItemClickListener;

    public FilterAdapter(Collection<WLPresetFilter> items) {
        super(R.layout.item_filters);
        // The items are copied into a new list, so later changes to the passed collection are not
        // seen.
        setItems(new ArrayList<>(items));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, final int position) {
        final WLPresetFilter item = getItem(position);
        SimpleDraweeView icon = (SimpleDraweeView) recyclerViewHolder.get(R.id.item_filter_icon);
        ImageView selected = (ImageView) recyclerViewHolder.get(R.id.item_filter_selected);
        ImageView setting = (ImageView) recyclerViewHolder.get(R.id.item_filter_setting);
        TextView desc = (TextView) recyclerViewHolder.get(R.id.item_filter_desc);
        String filterName = item.mFilterName;
        // Only the segment after the first dot is shown: "A.Vivid" shows "Vivid", and "A.B.C"
        // shows "B".
        if (filterName.contains(".")) {
            filterName = filterName.split("\\.")[1];
        }
        desc.setText(filterName);
        selected.setVisibility((selectedIndex == position ? View.VISIBLE : View.GONE));
        if (enableSetting) {
            // The setting icon appears only on the selected cell, and never at position 0 even
            // when that cell is selected.
            setting.setVisibility(selectedIndex == position && position != 0 ? View.VISIBLE : View.GONE);
        }
        // White marks the selected cell's name; every other cell uses the filters text color.
        desc.setTextColor(icon.getResources().getColor(selectedIndex == position ? R.color.white : R.color.text_color_filters));
        // A preview loads only when a path is set; 70 is passed as raw pixels here, unlike the dp
        // conversion in the album adapter.
        if (!StringUtil.isEmpty(item.mPreview)) {
            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(item.mPreview)))
                            .setResizeOptions(new ResizeOptions(70, 70))
                            .setAutoRotateEnabled(true)
                            .build();
            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .build();
            icon.setController(controller);
        }

        // A new listener is attached on every bind and captures the bound position. The listener
        // field is read at click time, so a listener set after binding still receives clicks.
        recyclerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, v, position, 0);
                }
            }
        });
    }

    public boolean isEnableSetting() {
        return enableSetting;
    }

    public void setEnableSetting(boolean enableSetting) {
        this.enableSetting = enableSetting;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
