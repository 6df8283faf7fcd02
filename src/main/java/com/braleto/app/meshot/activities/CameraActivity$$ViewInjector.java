/*
 * Connects the camera screen's layout views to fields of a CameraActivity and routes their taps to
 * its handler methods. inject looks up each view by resource id through the supplied Finder and
 * stops with an IllegalStateException as soon as an id yields no view. It then casts the view to
 * the field's declared type and, for clickable controls, attaches a listener that calls the
 * matching activity method. reset drops the stored references again. Because inject assigns fields
 * one after another, a failure part way leaves the earlier fields set and the later ones
 * untouched.
 */
package com.braleto.app.meshot.activities;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.widgets.FaceOverlayView;
import com.braleto.app.meshot.widgets.HorizontalRecyclerView;
import com.braleto.app.meshot.widgets.RangeProgress;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holds only static methods and keeps no state of its own, so the same code serves any
 * CameraActivity instance passed to it.
 */
public class CameraActivity$$ViewInjector {
    /**
     * Every lookup goes through source, so the views must already exist in it when this runs. Each
     * block follows the same pattern: look up, null check, cast, then optionally attach a click
     * listener. A view of the wrong class makes the cast throw ClassCastException rather than the
     * IllegalStateException used for a missing id.
     */
    public static void inject(ButterKnife.Finder finder, final CameraActivity target, Object source) {
        // Reused for every lookup. After each assignment it holds the view just bound, so the
        // listener is attached to it directly instead of being read back from the field.
        View view;
        view = finder.findById(source, R.id.act_camera_album);
        // A missing view is fatal. The message names the field and any bound handler method, so
        // the layout entry can be traced, and points to the optional marker for views that may be
        // absent.
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361901' for field 'mCameraAlbum' and method 'gotoAlbum' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraAlbum = (SimpleDraweeView) view;
        // The anonymous listener captures target, which is why the parameter is final. A tap on
        // the album thumbnail therefore always calls gotoAlbum on the instance that was injected.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.gotoAlbum();
                    }
                });
        // The preview surface gets no click listener here; CameraActivity installs its own touch
        // listener on it for focus taps and swipe gestures.
        view = finder.findById(source, R.id.atc_camera_surface);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361888' for field 'mGlSurfaceView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mGlSurfaceView = (GLSurfaceView) view;
        view = finder.findById(source, R.id.act_camera_setting);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361894' for field 'mCameraSetting' and method 'showSetting' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraSetting = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.showSetting();
                    }
                });
        view = finder.findById(source, R.id.act_camera_flash);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361899' for field 'mCameraFlash' and method 'switchFlashMode' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraFlash = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.switchFlashMode();
                    }
                });
        // Kept as a plain View with no cast, so any layout element type works; CameraActivity only
        // toggles its visibility when flash support or the camera side changes.
        view = finder.findById(source, R.id.act_camera_flash_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361898' for field 'mCameraFlashContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraFlashContainer = view;
        view = finder.findById(source, R.id.act_camera_turn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361895' for field 'mCameraTurn' and method 'switchCamera' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraTurn = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.switchCamera();
                    }
                });
        // The main shutter forwards to takePicture. The readiness check and the countdown live in
        // that method, so every tap passes through them.
        view = finder.findById(source, R.id.act_camera_shot);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361902' for field 'mCameraShot' and method 'takePicture' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraShot = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.takePicture();
                    }
                });
        view = finder.findById(source, R.id.act_camera_filters);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361903' for field 'mCameraFilters' and method 'showFilters' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraFilters = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.showFilters();
                    }
                });
        view = finder.findById(source, R.id.act_camera_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361887' for field 'mCameraContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        // Cast to RelativeLayout because CameraActivity hands this container to the camera
        // helper's autoFocus together with the tap event.
        target.mCameraContainer = (RelativeLayout) view;
        view = finder.findById(source, R.id.act_camera_mask);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361890' for field 'mCameraMask' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraMask = (ImageView) view;
        view = finder.findById(source, R.id.atc_camera_tips);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361909' for field 'mTips' was not found. If this view is optional add '@Optional' annotation.");
        }
        // mTips shows the filter name after a swipe, and mSeconds shows each countdown digit; both
        // are hidden again by delayed handler messages in the activity.
        target.mTips = (TextView) view;
        view = finder.findById(source, R.id.atc_camera_seconds);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361910' for field 'mSeconds' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mSeconds = (TextView) view;
        view = finder.findById(source, R.id.act_camera_bottom);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361904' for field 'mCameraBottom' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraBottom = (RelativeLayout) view;
        view = finder.findById(source, R.id.act_camera_blur);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361905' for field 'mCameraBlur' and method 'addFaceBlur' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraBlur = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.addFaceBlur();
                    }
                });
        view = finder.findById(source, R.id.act_camera_corner);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361906' for field 'mCameraCorner' and method 'addCornerFilter' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraCorner = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.addCornerFilter();
                    }
                });
        view = finder.findById(source, R.id.act_camera_hide);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361907' for field 'mCameraHide' and method 'hideFilters' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraHide = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.hideFilters();
                    }
                });
        // Cast to the custom horizontal list type; the activity sets the filter adapter on it and
        // scrolls it whenever a swipe changes the filter.
        view = finder.findById(source, R.id.act_camera_filter_list);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361908' for field 'mCameraFilterList' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraFilterList = (HorizontalRecyclerView) view;
        // The face overlay is handed to the camera helper in initView and rotated by the
        // activity's orientation listener.
        view = finder.findById(source, R.id.face_mask);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361889' for field 'mFaceView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mFaceView = (FaceOverlayView) view;
        view = finder.findById(source, R.id.usertipslr);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361892' for field 'usertipslr' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.usertipslr = (TextView) view;
        view = finder.findById(source, R.id.usertipsud);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361893' for field 'usertipsud' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.usertipsud = (TextView) view;
        // The secondary shutter, shown together with the filter bar, calls takePictureSub, which
        // simply forwards to takePicture.
        view = finder.findById(source, R.id.act_camera_shot_sub);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361911' for field 'mCameraShotSub' and method 'takePictureSub' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraShotSub = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.takePictureSub();
                    }
                });
        view = finder.findById(source, R.id.act_camera_progress);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361912' for field 'mRangeProgress' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mRangeProgress = (RangeProgress) view;
        view = finder.findById(source, R.id.act_camera_sticker_show);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361891' for field 'mCameraStickerShow' and method 'showStickerDialog' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraStickerShow = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.showStickerDialog();
                    }
                });
        // The recommendation badge is also a plain View. Its selected state marks a new activity
        // sticker, and a tap opens the sticker page through showStickerPop.
        view = finder.findById(source, R.id.act_camera_sticker_recommend);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361897' for field 'mCameraStickerRecommend' and method 'showStickerPop' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraStickerRecommend = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.showStickerPop();
                    }
                });
        // This is the final lookup, so only after it succeeds have all fields been assigned.
        view = finder.findById(source, R.id.act_camera_sticker_recommend_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361896' for field 'mCameraStickerRecommendContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCameraStickerRecommendContainer = view;
    }

    /**
     * Nulls each field that inject assigns, so the activity stops referencing those views. The
     * click listeners are not detached and stay on the views themselves.
     */
    public static void reset(CameraActivity target) {
        target.mCameraAlbum = null;
        target.mGlSurfaceView = null;
        target.mCameraSetting = null;
        target.mCameraFlash = null;
        target.mCameraFlashContainer = null;
        target.mCameraTurn = null;
        target.mCameraShot = null;
        target.mCameraFilters = null;
        target.mCameraContainer = null;
        target.mCameraMask = null;
        target.mTips = null;
        target.mSeconds = null;
        target.mCameraBottom = null;
        target.mCameraBlur = null;
        target.mCameraCorner = null;
        target.mCameraHide = null;
        target.mCameraFilterList = null;
        target.mFaceView = null;
        target.usertipslr = null;
        target.usertipsud = null;
        target.mCameraShotSub = null;
        target.mRangeProgress = null;
        target.mCameraStickerShow = null;
        target.mCameraStickerRecommend = null;
        target.mCameraStickerRecommendContainer = null;
    }
}
