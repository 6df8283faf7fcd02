/*
 * Draws one filled circle per page in a horizontally centred row at the top of the view, painting
 * the current page in mCurrentColor and the rest in mSecendColor at alpha 80. Both colours default
 * to white, so by default only the alpha marks the current page.
 */
package com.braleto.app.meshot.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.braleto.app.meshot.utils.Utils;

public class RoundPageIndicator extends AbsPageIndicator {

    public RoundPageIndicator(Context context) {
        super(context);
    }

    public RoundPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int mCurrentColor = Color.WHITE;
    public int mSecendColor = Color.WHITE;

    public int getmCurrentColor() {
        return mCurrentColor;
    }

    public void setmCurrentColor(int mCurrentColor) {
        this.mCurrentColor = mCurrentColor;
    }

    public int getmSecendColor() {
        return mSecendColor;
    }

    public void setmSecendColor(int mSecendColor) {
        this.mSecendColor = mSecendColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        Rect rect = new Rect();
        getDrawingRect(rect);


        int radiusDp = 3;

        int radius;

        // Inside the layout editor fixed pixel sizes replace the Utils.dip2px conversions.
        if (isInEditMode()) {
            radius = 5;
        } else {
            radius = Utils.dip2px(radiusDp);
        }

        int space;

        if (isInEditMode()) {
            space = 5;
        } else {
            // Gap between neighbouring circle edges: 10dp against a 3dp radius.
            space = Utils.dip2px(radiusDp + 7);
        }

        int pageCount = mTotalPage;
        // Centres the row. With 3 pages, radius 6, space 20 and width 200: the row starts at
        // (200 - (36 + 40)) / 2 = 62, so the first centre is at 68, then 100 and 132.
        int px = (rect.width() - (pageCount * (radius * 2) + (pageCount - 1) * space)) / 2 + radius;
        // Centres sit one radius below the top edge, so the view needs a height of at least two
        // radii to show whole circles.
        int py = radius;

        for (int i = 0; i < pageCount; i++) {
            if (i == mCurrentPage) {
                // setColor restores the colour's own alpha, so the current dot is not left at 80
                // from an earlier dimmed dot; with mCurrentPage at -1 every dot is dimmed.
                paint.setColor(mCurrentColor);
            } else {
                paint.setColor(mSecendColor);
                paint.setAlpha(80);
            }

            canvas.drawCircle(px, py, radius, paint);

            px += radius * 2 + space;
        }
    }
}
