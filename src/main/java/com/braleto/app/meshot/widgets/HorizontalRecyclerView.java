/*
 * Installs a horizontal, non-reversed LinearLayoutManager in its constructor, so layouts need no
 * manager set in code.
 */
package com.braleto.app.meshot.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that lays its items out in one horizontal row.
 */
public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // The cast holds only while no other kind of layout manager is set; setting a different
        // one makes this throw ClassCastException.
        return (LinearLayoutManager) super.getLayoutManager();
    }
}
