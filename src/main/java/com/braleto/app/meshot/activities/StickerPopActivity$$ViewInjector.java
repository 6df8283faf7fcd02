/*
 * Binds the sticker popup's views onto a StickerPopActivity and clears them again. inject looks up
 * each id through the given Finder and throws an IllegalStateException when a required view is
 * missing. Otherwise it casts the view to the field's type and stores it, and wires the use and
 * close views to forward clicks to useSticker and closeBtn. reset nulls every field that inject
 * assigned, so the activity stops holding the views.
 */
package com.braleto.app.meshot.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.braleto.app.meshot.R;

public class StickerPopActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braleto.app.meshot.activities.StickerPopActivity target, Object source) {
    View view;
    // Lookups run in this order, so a missing view aborts injection with the earlier fields
    // already set and the later ones still null.
    view = finder.findById(source, R.id.act_sticker_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361973' for field 'actStickerName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.actStickerName = (android.widget.TextView) view;
    view = finder.findById(source, R.id.act_sticker_time);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361974' for field 'actStickerTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.actStickerTime = (android.widget.TextView) view;
    view = finder.findById(source, R.id.act_sticker_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361975' for field 'actStickerContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.actStickerContent = (android.widget.TextView) view;
    view = finder.findById(source, R.id.act_sticker_use);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361976' for field 'actStickerUse' and method 'useSticker' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout holds a different view type under this id.
    target.actStickerUse = (android.widget.TextView) view;
    // The anonymous listener holds target itself rather than a field, so it keeps forwarding
    // clicks to useSticker even after reset has nulled the fields.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.useSticker();
        }
      });
    view = finder.findById(source, R.id.act_sticker_close);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361977' for field 'actStickerClose' and method 'closeBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.actStickerClose = (android.widget.ImageView) view;
    // The close icon forwards to closeBtn, which finishes with RESULT_CANCELED and no data.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.closeBtn();
        }
      });
    view = finder.findById(source, R.id.act_sticker_viewpager);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361971' for field 'actStickerViewpager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.actStickerViewpager = (android.support.v4.view.ViewPager) view;
    view = finder.findById(source, R.id.act_sticker_indicator);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361972' for field 'actStickerIndicator' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.actStickerIndicator = (com.braleto.app.meshot.widgets.RoundPageIndicator) view;
  }

  /**
   * Only the seven fields are cleared; the click listeners set during inject stay attached to
   * their views.
   */
  public static void reset(com.braleto.app.meshot.activities.StickerPopActivity target) {
    target.actStickerName = null;
    target.actStickerTime = null;
    target.actStickerContent = null;
    target.actStickerUse = null;
    target.actStickerClose = null;
    target.actStickerViewpager = null;
    target.actStickerIndicator = null;
  }
}
