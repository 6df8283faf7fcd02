/*
 * Binds the views of a StickerActivity to its fields and attaches click listeners that call its
 * handler methods, looking each id up through the given Finder in the source object. inject has to
 * run once the layout holding these ids is in place. Any lookup that returns null throws
 * IllegalStateException naming the field or method, so a layout that lacks a required view fails
 * at bind time. reset nulls the twelve view fields again but leaves the listeners attached in
 * inject on their views.
 */
package com.braleto.app.meshot.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.braleto.app.meshot.R;

public class StickerActivity$$ViewInjector {
	/**
	 * Lookups and assignments run top to bottom. If one throws, the fields bound before it stay
	 * set and the later ones stay null. Each cast assumes the view under that id has the field's
	 * declared type; any other type fails with ClassCastException.
	 */
	public static void inject(ButterKnife.Finder finder, final com.braleto.app.meshot.activities.StickerActivity target, Object source) {
		// One local is reused for every lookup, so each listener below is attached to the view
		// found just before it.
		View view;
		view = finder.findById(source, R.id.stickers_horizontalListView);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.stickers_horizontalListView + "' for field 'mHorizontalListView' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mHorizontalListView = (com.braleto.app.meshot.widgets.HorizontalRecyclerView) view;
		view = finder.findById(source, R.id.picture_content);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.picture_content + "' for field 'picture' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.picture = (com.facebook.drawee.view.SimpleDraweeView) view;
		view = finder.findById(source, R.id.picture_layout);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.picture_layout + "' for field 'mLayout' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mLayout = (android.widget.RelativeLayout) view;
		view = finder.findById(source, R.id.picture_sticker_simple);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.picture_sticker_simple + "' for field 'mStickerActivity' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mStickerActivity = (com.facebook.drawee.view.SimpleDraweeView) view;
		view = finder.findById(source, R.id.picture_sticker_switcher);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.picture_sticker_switcher + "' for field 'mStickerSwitcher' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mStickerSwitcher = (android.widget.ImageSwitcher) view;
		view = finder.findById(source, R.id.sticker_layout);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.sticker_layout + "' for field 'mStickerLayout' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mStickerLayout = (android.widget.LinearLayout) view;
		// This id backs both a field and a click method, so the view is stored first and then
		// given a listener that forwards to doSave.
		view = finder.findById(source, R.id.save);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.save + "' for field 'saveImage' and method 'doSave' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.saveImage = (android.widget.ImageView) view;
		// The anonymous listener captures target, which is why target is declared final. Each tap
		// calls the activity method and ignores the clicked view p0.
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					android.view.View p0
				) {
					target.doSave();
				}
			});
		view = finder.findById(source, R.id.share_layout);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.share_layout + "' for field 'mShareLayout' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mShareLayout = (android.widget.LinearLayout) view;
		// The mask view is both stored and clickable. Tapping it runs clickOnMask, which the
		// activity uses to close the share panel.
		view = finder.findById(source, R.id.act_sticker_mask);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.act_sticker_mask + "' for field 'mMask' and method 'clickOnMask' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mMask = (android.view.View) view;
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					android.view.View p0
				) {
					target.clickOnMask();
				}
			});
		// This layout is stored and also made clickable, so tapping the sticker area itself opens
		// the sticker strip through onStickerClick.
		view = finder.findById(source, R.id.picture_sticker_layout);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.picture_sticker_layout + "' for field 'mPictureStickerLayout' and method 'onStickerClick' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mPictureStickerLayout = (android.view.ViewGroup) view;
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					android.view.View p0
				) {
					target.onStickerClick();
				}
			});
		view = finder.findById(source, R.id.filter);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.filter + "' for field 'mFilter' and method 'filter' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.mFilter = (android.widget.ImageView) view;
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					android.view.View p0
				) {
					target.filter();
				}
			});
		view = finder.findById(source, R.id.grid_view);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.grid_view + "' for field 'gridView' was not found. If this view is optional add '@Optional' annotation.");
		}
		target.gridView = (android.widget.GridView) view;
		// The ids from here to the end are bound only to click methods and have no field. They are
		// still required, and reset has nothing to clear for them.
		view = finder.findById(source, R.id.hide_image);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.hide_image + "' for method 'stickerlayoutOnclick' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					android.view.View p0
				) {
					target.stickerlayoutOnclick();
				}
			});
		view = finder.findById(source, R.id.close);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.close + "' for method 'closeOnclick' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					android.view.View p0
				) {
					target.closeOnclick();
				}
			});
		view = finder.findById(source, R.id.hide_share);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.hide_share + "' for method 'hideShareLayout' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					android.view.View p0
				) {
					target.hideShareLayout();
				}
			});
		view = finder.findById(source, R.id.share);
		if (view == null) {
			throw new IllegalStateException("Required view with id '" + R.id.share + "' for method 'share' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new View.OnClickListener() {
				@Override public void onClick(
					android.view.View p0
				) {
					target.share();
				}
			});
	}
	/**
	 * Only the field references are cleared. The views keep their listeners, and through them a
	 * reference to target, until the views themselves are released.
	 */
	public static void reset(com.braleto.app.meshot.activities.StickerActivity target) {
		target.mHorizontalListView = null;
		target.picture = null;
		target.mLayout = null;
		target.mStickerActivity = null;
		target.mStickerSwitcher = null;
		target.mStickerLayout = null;
		target.saveImage = null;
		target.mShareLayout = null;
		target.mMask = null;
		target.mPictureStickerLayout = null;
		target.mFilter = null;
		target.gridView = null;
	}
}
