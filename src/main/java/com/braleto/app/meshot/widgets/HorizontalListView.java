/*
 * Lays out adapter items as a single row of columns by placing a GridView, inflated from a layout,
 * inside a horizontal scroller. The two-argument setAdapter picks a column width, either the one
 * given or one derived from the screen width when auto-fit is on, then sizes the grid to hold
 * every column so the scroller can pan across it. Spacing and auto-fit settings only take effect
 * if set before setAdapter.
 */
package com.braleto.app.meshot.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;

public class HorizontalListView extends HorizontalScrollView {

    private GridView mGridView;
    private int horizontalSpace = 0;
    private int verticalSpace = 0;
    private boolean enableAutoFit;

    public HorizontalListView(final Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        final LayoutInflater inflator =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflator.inflate(R.layout.view_horizontal_listview, this);
        mGridView = (GridView) findViewById(R.id.horizontal_scroll_gridview);
    }

    public void setHorizontalSpace(final int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(final int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    private int mScreenWidth;
    /**
     * Default number of columns that auto-fit squeezes onto one screen width.
     */
    private int mMaxVisibleSize = 3;
    private int mColumnWidth;

    public void setAdapter(final ListAdapter adapter, final int columnWidth) {
        if (adapter == null) {
            throw new IllegalArgumentException("no_empty_params");
        } else {
            final int availableWidth = mScreenWidth - getPaddingLeft() - getPaddingRight();
            int numColumn = adapter.getCount();

            // An empty adapter still gets one column, which keeps the divisions and the
            // (numColumn-1) gap count from going to zero or below.
            numColumn = numColumn > 0 ? numColumn : 1;
            int columnWidthResult;
            // Auto-fit: spread at most mMaxVisibleSize columns over the available width
            if(enableAutoFit){
                if(numColumn <= mMaxVisibleSize)
                    columnWidthResult = (availableWidth-(numColumn - 1) * horizontalSpace)/numColumn;
                else
                    columnWidthResult = (availableWidth-(mMaxVisibleSize - 1) * horizontalSpace)/mMaxVisibleSize;
            }else
                columnWidthResult = columnWidth;

            mColumnWidth = columnWidthResult;
            mGridView.setNumColumns(numColumn);
            mGridView.setColumnWidth(columnWidthResult);
            mGridView.setHorizontalSpacing(horizontalSpace);
            mGridView.setVerticalSpacing(verticalSpace);
            // The width covers all columns and the gaps between them.
            mGridView.getLayoutParams().width = numColumn*columnWidthResult + (numColumn-1)*horizontalSpace;
            mGridView.setAdapter(adapter);
        }
    }

    public void setAdapter(final ListAdapter adapter) {
        if (!enableAutoFit)
            enableAutoFit(mMaxVisibleSize, ShotApplication.getScreenWidth());
        // The -1 is ignored because auto-fit is on at this point.
        setAdapter(adapter, -1);
    }

    public void enableAutoFit(final int maxVisibleSize, final int screenWidth){
        enableAutoFit = true;
        mMaxVisibleSize = maxVisibleSize;
        mScreenWidth = screenWidth;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        mGridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Stays 0 until setAdapter has run.
     */
    public int getColumnWidthAfterSetAdapter(){
        return mColumnWidth;
    }
}
