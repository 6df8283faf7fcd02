package com.braleto.app.meshot.adapters;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Kept as the tag of a BaseAdapter row: finds the row's child views by id once.
 */
public class ViewHolder {

    private final View convertView;
    private SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public ImageView getImageView(int id) {
        return (ImageView) get(id);
    }

    public TextView getTextView(int id) {
        return (TextView) get(id);
    }
}
