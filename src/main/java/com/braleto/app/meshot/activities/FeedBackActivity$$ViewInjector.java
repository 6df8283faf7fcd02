/*
 * Binds FeedBackActivity's views by resource ID. It assigns the feedback and contact fields and
 * the send button, and wires the send and back clicks to submit and goBack. A required view that
 * is not found throws IllegalStateException naming the field or method. reset nulls the three view
 * fields.
 */
package com.braleto.app.meshot.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braleto.app.meshot.R;

public class FeedBackActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final FeedBackActivity target, Object source) {
        View view;
        view = finder.findById(source, R.id.act_feedback);
        if (view == null) {
            // The message embeds the numeric resource ID that was looked up.
            throw new IllegalStateException("Required view with id '2131361922' for field 'mFeedback' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mFeedback = (EditText) view;
        view = finder.findById(source, R.id.act_feedback_contact);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361923' for field 'mContact' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mContact = (EditText) view;
        view = finder.findById(source, R.id.act_feedback_send);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361921' for field 'mSend' and method 'submit' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mSend = (TextView) view;
        // The listener captures the final target, so clicks always reach the instance that was
        // injected.
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(
                            View p0
                    ) {
                        target.submit(p0);
                    }
                }
        );
        view = finder.findById(source, R.id.act_feedback_back);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361920' for method 'goBack' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(
                            View p0
                    ) {
                        target.goBack(p0);
                    }
                }
        );
    }

    /**
     * The back view has no field, so nothing is cleared for it, and listeners already set stay
     * attached.
     */
    public static void reset(FeedBackActivity target) {
        target.mFeedback = null;
        target.mContact = null;
        target.mSend = null;
    }
}
