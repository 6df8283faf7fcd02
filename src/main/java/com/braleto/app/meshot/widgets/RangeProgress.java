/*
 * Shows a level from 0 to 100 percent in steps of ten as a vertical gauge with a percentage label,
 * then fades out. setProgress buckets the value and calls display only when the bucket changes;
 * display resizes the top view, moves the marker and restarts the fade.
 */
package com.braleto.app.meshot.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.utils.Utils;

public class RangeProgress extends RelativeLayout {


    @InjectView(R.id.view_ranger_top)
    View viewRangerTop;

    @InjectView(R.id.view_ranger_tips)
    TextView viewRangerTips;

    @InjectView(R.id.view_ranger_point)
    LinearLayout viewRangerPoint;
    private int mPercent;

    public RangeProgress(Context context) {
        super(context);
        init();
    }

    public RangeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RangeProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ranger, this, true);

        ButterKnife.inject(this, view);
    }

    /**
     * The cast binds before the division: 57.9 becomes 57 and then 5, -15 gives -1 and is clamped
     * to 0, and 150 gives 15, clamped to 10. Since mPercent starts at 0, a first value below 10
     * does not call display.
     */
    public void setProgress(float progress) {
        int temp = (int) progress / 10;
        if (temp < 0) {
            temp = 0;
        } else if (temp > 10) {
            temp = 10;
        }

        if (mPercent != temp) {
            mPercent = temp;
            display();
        }
    }

    private ObjectAnimator mAnimal;

    private void display() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, 0, 10 - mPercent);
        viewRangerTop.setLayoutParams(params);

        viewRangerTips.setText(mPercent * 10 + "%");

        // Moves the marker up by mPercent tenths of the height less 40dp, in integer pixels.
        viewRangerPoint.setTranslationY(-mPercent * (getHeight() - Utils.dip2px(40)) / 10);


        // Cancelling and resetting alpha makes each change show the view fully again and restart
        // the one-second wait before the 600 ms fade.
        if (mAnimal != null) {
            mAnimal.cancel();
            setAlpha(1);
        }
        mAnimal = ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(600);
        mAnimal.setStartDelay(1000);
        mAnimal.start();

    }
}
