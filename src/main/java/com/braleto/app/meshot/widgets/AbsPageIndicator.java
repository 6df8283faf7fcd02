/*
 * Keeps the page count and selected page that a subclass draws; setCurrentPage triggers the
 * redraw.
 */
package com.braleto.app.meshot.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AbsPageIndicator extends View {
    protected int mCurrentPage = -1;
    protected int mTotalPage = 0;


    public AbsPageIndicator(Context context) {
        super(context);
    }

    public AbsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pulls the current page back into range: current 5 with total 3 becomes 2, and total 0 gives
     * -1.
     */
    public void setTotalPage(int nPageNum) {
        mTotalPage = nPageNum;
        if (mCurrentPage >= mTotalPage) {
            mCurrentPage = mTotalPage - 1;
        }
    }

    public void setCurrentPage(int nPageIndex) {
        if (mCurrentPage != nPageIndex) {
            mCurrentPage = nPageIndex;
        }
        invalidate();
    }
}
