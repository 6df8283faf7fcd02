/*
 * Binds AlbumListActivity's list view and back text onto the activity and makes the pic_select
 * view call goBack when clicked. Any missing view raises an IllegalStateException, and reset
 * clears the two fields.
 */
package com.braleto.app.meshot.activities.album;

import android.view.View;

import butterknife.ButterKnife;

import com.braleto.app.meshot.R;

public class AlbumListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braleto.app.meshot.activities.album.AlbumListActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.photo_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361880' for field 'listview' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listview = (android.widget.ListView) view;
    view = finder.findById(source, R.id.album_goback);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361878' for field 'mTextViewBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTextViewBack = (android.widget.TextView) view;
    // This view is looked up only for its click handler, so no field receives it and reset has
    // nothing to clear for it.
    view = finder.findById(source, R.id.pic_select);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361879' for method 'goBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.goBack();
        }
      });
  }

  /**
   * Listeners set by inject stay on their views after the fields are cleared.
   */
  public static void reset(com.braleto.app.meshot.activities.album.AlbumListActivity target) {
    target.listview = null;
    target.mTextViewBack = null;
  }
}
