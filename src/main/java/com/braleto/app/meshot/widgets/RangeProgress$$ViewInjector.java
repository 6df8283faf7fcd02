/*
 * Binds the three child views of a RangeProgress by id and clears them again; ButterKnife.inject
 * in RangeProgress.init uses it with the inflated layout as source.
 */
package com.braleto.app.meshot.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braleto.app.meshot.R;

public class RangeProgress$$ViewInjector {
    /**
     * Each lookup is checked before its field is set, so a missing id throws IllegalStateException
     * after earlier fields are already assigned; a view of the wrong type fails the cast with
     * ClassCastException instead.
     */
    public static void inject(ButterKnife.Finder finder, final RangeProgress target, Object source) {
        View view;
        view = finder.findById(source, R.id.view_ranger_top);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.view_ranger_top + "' for field 'viewRangerTop' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.viewRangerTop = view;
        view = finder.findById(source, R.id.view_ranger_tips);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.view_ranger_tips + "' for field 'viewRangerTips' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.viewRangerTips = (TextView) view;
        view = finder.findById(source, R.id.view_ranger_point);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.view_ranger_point + "' for field 'viewRangerPoint' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.viewRangerPoint = (LinearLayout) view;
    }

    /**
     * Nulls all three fields so the target no longer holds its views.
     */
    public static void reset(RangeProgress target) {
        target.viewRangerTop = null;
        target.viewRangerTips = null;
        target.viewRangerPoint = null;
    }
}
