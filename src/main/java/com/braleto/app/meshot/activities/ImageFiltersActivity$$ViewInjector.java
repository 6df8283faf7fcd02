/*
 * Connects the filter screen's layout to ImageFiltersActivity. inject finds each required view by
 * id through the finder, casts it into the matching activity field and, for the blur, corner,
 * cancel, ok and hide views, attaches a click listener that calls the activity method of the same
 * purpose. A missing view stops binding with an IllegalStateException whose message names the id
 * and the field. reset clears the same fifteen fields that inject fills.
 */
package com.braleto.app.meshot.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.braleto.app.meshot.R;

public class ImageFiltersActivity$$ViewInjector {
    /**
     * Views are bound one after another, so when a lookup fails, the fields bound before it keep
     * their values and the rest stay untouched. The source object is passed unchanged to every
     * findById call. target is captured as final because the listeners below call into it long
     * after inject returns.
     */
    public static void inject(ButterKnife.Finder finder, final com.braleto.app.meshot.activities.ImageFiltersActivity target, Object source) {
        View view;
        // Each block reuses the single view variable: look up, reject null, cast, store, and
        // optionally attach a listener before moving to the next id.
        view = finder.findById(source, R.id.act_filter_gpu_image);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_gpu_image + "' for field 'mGPUContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast relies on the layout declaring a FrameLayout under this id; a view of another
        // type fails here with ClassCastException, not with the IllegalStateException above.
        target.mGPUContainer = (android.widget.FrameLayout) view;
        view = finder.findById(source, R.id.act_filter_bottom);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_bottom + "' for field 'mBottom' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mBottom = (android.widget.RelativeLayout) view;
        view = finder.findById(source, R.id.act_filter_blur);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_blur + "' for field 'mBlur' and method 'addBlurFilter' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mBlur = (android.widget.ImageView) view;
        // The listener ignores the clicked view passed as p0 and simply forwards to addBlurFilter
        // on the captured activity; the same pattern follows for the corner, cancel, ok and hide
        // views.
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(android.view.View p0) {
                    target.addBlurFilter();
                }
            });
        view = finder.findById(source, R.id.act_filter_corner);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_corner + "' for field 'mCorner' and method 'addCornerFilter' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCorner = (android.widget.ImageView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(android.view.View p0) {
                    target.addCornerFilter();
                }
            });
        view = finder.findById(source, R.id.act_filter_cancel);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_cancel + "' for field 'mCancel' and method 'cancel' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCancel = (android.widget.TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(android.view.View p0) {
                    target.cancel();
                }
            });
        view = finder.findById(source, R.id.act_filter_ok);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_ok + "' for field 'mOk' and method 'ok' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mOk = (android.widget.TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(android.view.View p0) {
                    target.ok();
                }
            });
        view = finder.findById(source, R.id.act_filter_list);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_list + "' for field 'mFilterList' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The list here and the progress view further down are cast to app widget types, so the
        // layout must use those classes or subclasses of them.
        target.mFilterList = (com.braleto.app.meshot.widgets.HorizontalRecyclerView) view;
        view = finder.findById(source, R.id.atc_filter_tips);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.atc_filter_tips + "' for field 'mTips' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTips = (android.widget.TextView) view;
        view = finder.findById(source, R.id.act_filter_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_container + "' for field 'mContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mContainer = (android.widget.RelativeLayout) view;
        view = finder.findById(source, R.id.act_filter_mask);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_mask + "' for field 'mFilterMask' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mFilterMask = (android.widget.ImageView) view;
        view = finder.findById(source, R.id.act_filter_source);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_source + "' for field 'mFilterSource' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mFilterSource = (android.widget.ImageView) view;
        view = finder.findById(source, R.id.act_filter_progress);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_progress + "' for field 'mRangeProgress' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mRangeProgress = (com.braleto.app.meshot.widgets.RangeProgress) view;
        view = finder.findById(source, R.id.act_filter_hide);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_hide + "' for field 'mFilterHide' and method 'hide' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mFilterHide = (android.widget.ImageView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(android.view.View p0) {
                    target.hide();
                }
            });
        view = finder.findById(source, R.id.act_filter_seek_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_seek_container + "' for field 'mSeekContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mSeekContainer = (android.view.ViewGroup) view;
        view = finder.findById(source, R.id.act_filter_seek_bar);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.act_filter_seek_bar + "' for field 'mSeekbar' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The seek bar is the last field bound and gets no listener here; the activity attaches
        // its own change listener in initListener.
        target.mSeekbar = (android.widget.SeekBar) view;
    }

    /**
     * Only the fifteen field references are set to null; the click listeners installed by inject
     * stay on the views and still hold the target activity.
     */
    public static void reset(com.braleto.app.meshot.activities.ImageFiltersActivity target) {
        target.mGPUContainer = null;
        target.mBottom = null;
        target.mBlur = null;
        target.mCorner = null;
        target.mCancel = null;
        target.mOk = null;
        target.mFilterList = null;
        target.mTips = null;
        target.mContainer = null;
        target.mFilterMask = null;
        target.mFilterSource = null;
        target.mRangeProgress = null;
        target.mFilterHide = null;
        target.mSeekContainer = null;
        target.mSeekbar = null;
    }
}
