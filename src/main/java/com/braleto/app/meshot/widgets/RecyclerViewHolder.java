package com.braleto.app.meshot.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braleto.app.meshot.adapters.ViewHolder;

/**
 * Finds the item's child views by id once and keeps them, as the list adapters' ViewHolder does.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final ViewHolder views;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        views = new ViewHolder(itemView);
    }

    public View get(int id) {
        return views.get(id);
    }
}
