/*
 * Backs ListView or GridView rows with a list of items. getView inflates the single layout only
 * when no recycled row is offered, and stores a ViewHolder as the row's tag. On later calls it
 * reuses both, then hands the row to the subclass's bindView. Item ids are simply positions.
 */
package com.braleto.app.meshot.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List and grid adapter over a list, every row inflated from one layout and bound by bindView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    private final int itemLayoutId;
    private List<T> items = new ArrayList<T>();

    /**
     * @param items        item list, kept as given
     * @param itemLayoutId layout for items
     */
    public BaseAdapter(List<T> items, int itemLayoutId) {
        this(itemLayoutId);
        setItems(items);
    }

    protected BaseAdapter(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    public void setItems(List<T> items) {
        // The list is kept by reference, not copied. Passing null makes getCount throw until
        // another list is set.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows built in this branch always carry a ViewHolder tag, which is what makes the cast in
        // the else branch hold.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(convertView, position, viewHolder);
        return convertView;
    }

    protected abstract void bindView(View convertView, int position, ViewHolder viewHolder);
}
