/*
 * Checks that HorizontalListView places an adapter's items in a single row inside a GridView. Each
 * column is sized so that three columns and two gaps fill the screen width, and the row scrolls
 * sideways until its right edge meets the screen edge. The column width is read right after
 * setAdapter, before any measure or layout pass.
 */
package com.braleto.app.meshot.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The items sit in one row, three to a screen, and the row scrolls sideways. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    @Test
    public void oneScrollingRow() {
        Context context = RuntimeEnvironment.getApplication();
        int width = ShotApplication.getScreenWidth();
        HorizontalListView list = new HorizontalListView(context);
        list.setHorizontalSpace(10);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c", "d", "e"}));
        // For a 1080 px screen with 10 px gaps this is (1080 - 20) / 3 = 353, because integer
        // division drops the remainder.
        int column = (width - 2 * 10) / 3;
        assertEquals(column, list.getColumnWidthAfterSetAdapter());

        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 200);
        GridView grid = (GridView) list.findViewById(R.id.horizontal_scroll_gridview);
        // Five columns and four gaps make up the grid. The fifth item therefore starts after four
        // column-plus-gap steps, at 4 × (353 + 10) = 1452 on that screen.
        assertEquals(5 * column + 4 * 10, grid.getWidth());
        assertEquals(4 * (column + 10), grid.getChildAt(4).getLeft());
        assertEquals(column, grid.getChildAt(4).getWidth());
        list.scrollTo(grid.getWidth(), 0);
        // Scrolling to the full grid width is clamped, so the last column ends exactly at the
        // screen's right edge.
        assertEquals(grid.getWidth() - width, list.getScrollX());
    }
}
