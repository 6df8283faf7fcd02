/*
 * Binds the views of Share2InstagramActivity's layout to its fields and wires its cancel and
 * confirm buttons to the activity's methods. Every lookup goes through the finder on source, so
 * inject can only succeed once that layout is in place. reset drops the field references again.
 */
package com.braleto.app.meshot.share;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.multitouch.GestureImageView;

public class Share2InstagramActivity$$ViewInjector {
  /**
   * Each view is looked up by id, checked for null and cast to its field's type. A missing view
   * stops binding with an IllegalStateException naming the field, leaving the fields bound before
   * it already assigned.
   */
  public static void inject(ButterKnife.Finder finder, final Share2InstagramActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.act_share_gesture_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361946' for field 'mGestureView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // A view of another class at this id fails here with ClassCastException rather than the
    // message above.
    target.mGestureView = (GestureImageView) view;
    view = finder.findById(source, R.id.act_share_sticker);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361947' for field 'mSticker' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSticker = (ImageView) view;
    view = finder.findById(source, R.id.act_share_mask_top);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361948' for field 'mMaskTop' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The mask fields are plain View, so no cast is needed.
    target.mMaskTop = view;
    view = finder.findById(source, R.id.act_share_mask_bottom);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361949' for field 'mMaskBottom' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMaskBottom = view;
    view = finder.findById(source, R.id.act_share_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361945' for field 'mContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mContainer = (RelativeLayout) view;
    view = finder.findById(source, R.id.act_share_actions);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361950' for field 'mActions' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mActions = (GridView) view;
    view = finder.findById(source, R.id.act_share_cancel);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361951' for field 'mCancel' and method 'cancel' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCancel = (TextView) view;
    // The listener keeps a reference to target and calls cancel on every click, ignoring which
    // view was clicked.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.cancel();
      }
    });
    view = finder.findById(source, R.id.act_share_confirm);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361952' for field 'mConfirm' and method 'confirm' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mConfirm = (TextView) view;
    // Same wiring for confirm, which captures and shares the image.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.confirm();
      }
    });
  }

  /**
   * Clears only the fields; the click listeners set by inject stay on the views and keep calling
   * target.
   */
  public static void reset(Share2InstagramActivity target) {
    target.mGestureView = null;
    target.mSticker = null;
    target.mMaskTop = null;
    target.mMaskBottom = null;
    target.mContainer = null;
    target.mActions = null;
    target.mCancel = null;
    target.mConfirm = null;
  }
}
