/*
 * Binds AlbumListDetailActivity's grid and title views onto the activity and wires the goback view
 * to goBackOnClick and the finish view to finishOnClick. Each lookup that finds nothing throws an
 * IllegalStateException and leaves any fields bound earlier in place. reset nulls the two fields.
 */
package com.braleto.app.meshot.activities.album;

import android.view.View;

import butterknife.ButterKnife;

import com.braleto.app.meshot.R;

public class AlbumListDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braleto.app.meshot.activities.album.AlbumListDetailActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.grid_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361883' for field 'mGridView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGridView = (android.widget.GridView) view;
    view = finder.findById(source, R.id.title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361839' for field 'mTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTitle = (android.widget.TextView) view;
    // The two buttons are looked up only for their click handlers, so they have no field and reset
    // does not touch them.
    view = finder.findById(source, R.id.goback);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361874' for method 'goBackOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.goBackOnClick();
        }
      });
    view = finder.findById(source, R.id.finish);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361882' for method 'finishOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // finishOnClick sets RESULT_OK before closing, whereas goBackOnClick leaves the result unset.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.finishOnClick();
        }
      });
  }

  /**
   * Only the grid and title fields are cleared; the button listeners stay attached.
   */
  public static void reset(com.braleto.app.meshot.activities.album.AlbumListDetailActivity target) {
    target.mGridView = null;
    target.mTitle = null;
  }
}
