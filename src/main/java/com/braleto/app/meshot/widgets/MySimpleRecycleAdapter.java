package com.braleto.app.meshot.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, every item inflated from one layout. Subclasses bind the
 * items in onBindViewHolder.
 */
public abstract class MySimpleRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final int layoutId;
    private List<T> items = new ArrayList<T>();

    public MySimpleRecycleAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
