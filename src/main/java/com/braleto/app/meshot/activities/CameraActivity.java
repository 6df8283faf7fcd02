/*
 * Runs the full-screen camera screen: a GPU-filtered live preview, filter choice, face-based
 * effects, an immediate or timed shutter, and sticker selection. onCreate sizes the views, builds
 * the GPUImage, filter helper and camera helper, and wires the gestures. onResume and onPause
 * start and stop the camera helper and the orientation sensor. takePicture enforces readiness and
 * the countdown through mHandler messages, and _takePicture locks the controls and passes the
 * filter group to the camera helper. Results arrive as EventBus events on the main thread:
 * preview-ready fades the capture mask, face detection feeds blur and thinning, and a save event
 * opens StickerActivity or restores the controls.
 */
package com.braleto.app.meshot.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.braleto.app.meshot.Constant;
import com.braleto.app.meshot.MyPushIntentService;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.activities.album.AlbumListActivity;
import com.braleto.app.meshot.adapters.FilterAdapter;
import com.braleto.app.meshot.helpers.AppUpdateManager;
import com.braleto.app.meshot.helpers.FlagTable;
import com.braleto.app.meshot.helpers.GPUCameraHelper;
import com.braleto.app.meshot.helpers.GPUFilterHelper;
import com.braleto.app.meshot.utils.Events;
import com.braleto.app.meshot.utils.PreventEvent;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.utils.ToastUtil;
import com.braleto.app.meshot.utils.Utils;
import com.braleto.app.meshot.widgets.FaceOverlayView;
import com.braleto.app.meshot.widgets.HorizontalRecyclerView;
import com.braleto.app.meshot.widgets.PhotoSticker;
import com.braleto.app.meshot.widgets.ProgressDialog;
import com.braleto.app.meshot.widgets.RangeProgress;
import com.braleto.app.meshot.widgets.SettingDialog;
import com.braleto.app.meshot.widgets.StickerStore;
import com.braleto.app.meshot.widgets.ThinTipDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.core.utils.StringUtil;
import com.vellefen.core.utils.TransactionUtil;
import com.vellefen.lightroom.GpuEvents;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.lightroom.service.WLPresetFilterStore;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class CameraActivity extends BaseActivity {
    /**
     * 闪光灯模式，默认关闭
     */
    public static int FlashMode = GPUCameraHelper.MY_FLASH_MODE_OFF;
    /**
     * what codes for mHandler. The first two also serve as the type values of TakePictureEvent,
     * which onEventMainThread switches on.
     */
    public static final int MESSAGE_SVAE_SUCCESS = 0;
    public static final int MESSAGE_SVAE_FAILURE = 1;
    public static final int MESSAGE_DISMISS_TIPS = 2;
    public static final int MESSAGE_TAKE_PICTURE = 3;
    public static final int MESSAGE_PLAY_SOUND = 4;
    public static final int MESSAGE_DISMISS_SECOND = 5;
    @InjectView(R.id.act_camera_album)
    public SimpleDraweeView mCameraAlbum;
    @InjectView(R.id.atc_camera_surface)
    GLSurfaceView mGlSurfaceView;// 用于显示Camera的mSurfaceView
    @InjectView(R.id.act_camera_setting)
    ImageView mCameraSetting;// 相机的设置界面
    @InjectView(R.id.act_camera_flash)
    ImageView mCameraFlash;// 切换闪光灯模式
    @InjectView(R.id.act_camera_flash_container)
    View mCameraFlashContainer;
    @InjectView(R.id.act_camera_turn)
    ImageView mCameraTurn;// 切换前后摄像头
    @InjectView(R.id.act_camera_shot)
    ImageView mCameraShot;// 拍照
    @InjectView(R.id.act_camera_filters)
    ImageView mCameraFilters;// 开启滤镜选择
    @InjectView(R.id.act_camera_container)
    RelativeLayout mCameraContainer;
    @InjectView(R.id.act_camera_mask)
    ImageView mCameraMask;
    @InjectView(R.id.atc_camera_tips)
    TextView mTips;
    @InjectView(R.id.atc_camera_seconds)
    TextView mSeconds;
    @InjectView(R.id.act_camera_bottom)
    RelativeLayout mCameraBottom;
    // 滤镜选择
    @InjectView(R.id.act_camera_blur)
    ImageView mCameraBlur;// 脸部虚化
    @InjectView(R.id.act_camera_corner)
    ImageView mCameraCorner;// 暗角修饰
    @InjectView(R.id.act_camera_hide)
    ImageView mCameraHide;// 开关添加滤镜选择栏
    @InjectView(R.id.act_camera_filter_list)
    HorizontalRecyclerView mCameraFilterList;
    @InjectView(R.id.face_mask)
    FaceOverlayView mFaceView;
    @InjectView(R.id.usertipslr)
    TextView usertipslr;
    @InjectView(R.id.usertipsud)
    TextView usertipsud;
    @InjectView(R.id.act_camera_shot_sub)
    ImageView mCameraShotSub;
    @InjectView(R.id.act_camera_progress)
    RangeProgress mRangeProgress;
    @InjectView(R.id.act_camera_sticker_show)
    ImageView mCameraStickerShow;
    @InjectView(R.id.act_camera_sticker_recommend)
    View mCameraStickerRecommend;
    @InjectView(R.id.act_camera_sticker_recommend_container)
    View mCameraStickerRecommendContainer;
    /**
     * Created in initView, so they remain null when GPUImage construction fails and the activity
     * finishes early; onDestroy checks for that.
     */
    private GPUCameraHelper mGpuCameraHelper;
    private GPUImage mGPUImage;
    private GPUFilterHelper mFilterHelper;
    private FilterAdapter mFilterAdapter;
    private ProgressDialog mProgressDialog;
    private SimpleOrientationEventListener mOrientationEventListener;
    /***
     * 方向监听
     */
    private int mOrientation;
    /**
     * The last rotation pushed to the icons and the face view; they are only rotated again when a
     * new rounded orientation differs from it.
     */
    private int mOrientationCompensation;
    /**
     * True while the capture mask covers the preview and the camera has not reported a frame. It
     * starts true, so takePicture refuses until the first GPUCameraPreview event clears it.
     */
    private boolean enableMaskDismiss = true;
    /**
     * Set by _takePicture and cleared by TakePictureEvent or GPUCameraError. While it is true,
     * preview touches are swallowed and preview events leave the mask in place.
     */
    private boolean mTakingPicture = false;
    SharedPreferences mySharePerferences;
    /**
     * Time of the back press that last showed the exit toast; a second press within 1500 ms of it
     * exits.
     */
    private long preTime;
    /**
     * Latest face rectangle and direction from face detection. The rectangle may be null, because
     * every detection event overwrites the pair.
     */
    private Pair<RectF, Integer> mFaceInfo4Thin;
    /**
     * 0 means no horizontal swipe in this gesture, 1 means the finger moved left, 2 means it moved
     * right. onScroll sets it, and ACTION_UP consumes it and resets it to 0.
     */
    private int mScrollX = 0;
    private boolean isDelaying = false;
    /**
     * Next digit to display. It starts at the timer length and is decremented after each sound
     * message.
     */
    private int mDelayingTime = 0;
    /**
     * Set once a vertical drag has changed the compose percent. It blocks a horizontal swipe from
     * being recognised later in the same gesture and is cleared on ACTION_UP.
     */
    private boolean mScrollY;
    private boolean isShowLR;
    private boolean isShowUD;
    private boolean isShowFilters;
    private int mCameraHeight, mCameraWidth;
    /**
     * Built during field initialisation with the no-argument constructor, so it binds to the
     * looper of the thread creating the activity; its messages therefore touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_TIPS:
                    mTips.setVisibility(View.INVISIBLE);
                    break;
                case MESSAGE_PLAY_SOUND:
                    mGpuCameraHelper.playSound();
                    // Shows the digit before decrementing it, so a 3-second timer displays 3, 2
                    // and 1 at 0, 1000 and 2000 ms.
                    showSeconds("" + mDelayingTime);
                    mDelayingTime--;
                    break;
                case MESSAGE_TAKE_PICTURE:
                    // Cleared before shooting, so onPause, onBackPressed and switchCamera no
                    // longer treat a countdown as pending.
                    isDelaying = false;
                    _takePicture();
                    break;
                case MESSAGE_DISMISS_SECOND:
                    mSeconds.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Persists which one-time hints (swipe left/right, swipe up/down, face thinning) are still to
     * be shown; the close calls turn them off.
     */
    private FlagTable mFlagTable = new FlagTable();

    // ---------------------------------------------------------
    private MaterialDialog mDialog;// 选择贴纸的对话框
    /**
     * Index into the activity sticker list; -1 means none. popStickerWindow maps -1 to page 0, and
     * the value is passed unchanged to StickerActivity as pageIndex.
     */
    private int mSelectedStickerIndex = -1;
    /**
     * Makes the first mask fade after startup wait an extra 500 ms; hideMaskAnimal clears it after
     * one use.
     */
    private boolean mMaskShowOnInit;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera);
        // Registered before initView, so it is also registered when initView finishes the activity
        // early; onDestroy unregisters it unconditionally.
        EventBus.getDefault().register(this);
        initView();
        // initView closes the screen when GPUImage cannot be created; nothing more is set up then.
        if (isFinishing()) {
            return;
        }
        initListener();
        initPush();
        // Runs only after the early return, so no update check happens when the screen could not
        // start.
        new AppUpdateManager(me).checkVersion(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flash is forced off on every resume, and the icon is matched to it, so a mode chosen
        // earlier does not carry over after leaving the screen.
        FlashMode = GPUCameraHelper.MY_FLASH_MODE_OFF;
        mCameraFlash.setImageResource(R.mipmap.ss_cam_flash_off);
        mGpuCameraHelper.onResume();
        mFilterHelper.onResume();
        mOrientationEventListener.enable();
        updateStickerRecommend();
        updateStickerRecommendPop();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // With one camera or none, the switch button is hidden; with two or more, it keeps
        // whatever visibility it already had.
        int size = mGpuCameraHelper.getNumberOfCameras();
        if (size <= 1) {
            mCameraTurn.setVisibility(View.GONE);
        }
        if (!mGpuCameraHelper.isSupportedFlashMode()) {
            mCameraFlashContainer.setVisibility(View.GONE);
        }
        // Re-reads the vignette and blur state from the filter helper so the buttons match it
        // after returning from another screen.
        mCameraCorner.setSelected(mFilterHelper.isVignetteEnable());
        mCameraBlur.setSelected(mFilterHelper.isFaceBlurEnable());
        // Re-enables the controls that _takePicture disabled before the capture.
        mCameraSetting.setEnabled(true);
        mCameraFlash.setEnabled(true);
        mCameraTurn.setEnabled(true);
        mCameraFilters.setEnabled(true);
        mCameraAlbum.setEnabled(true);
        mCameraShot.setEnabled(true);
        if (mFlagTable.enableHorizontalTip()) {
            usertipslr.setVisibility(View.VISIBLE);
        }
        if (mFlagTable.enableVerticalTip()) {
            usertipsud.setVisibility(View.VISIBLE);
        }
        //更新相册按钮图片
        String lastPictruePath = mySharePerferences.getString("lastPicturePath", "");
        // The thumbnail is requested again on each resume, so it follows the path most recently
        // stored under lastPicturePath. Fresco decodes it resized to 48 dp square and applies EXIF
        // rotation.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(lastPictruePath)))
                .setResizeOptions(new ResizeOptions(Utils.dip2px(48), Utils.dip2px(48))).setAutoRotateEnabled(true).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest).build();
        mCameraAlbum.setController(controller);
    }

    @Override
    protected void onPause() {
        // Drops the queued sound and shutter messages, so a countdown never fires a shot after the
        // screen has left the foreground.
        if (isDelaying) {
            mHandler.removeMessages(MESSAGE_PLAY_SOUND);
            mHandler.removeMessages(MESSAGE_TAKE_PICTURE);
            isDelaying = false;
        }
        LogUtil.d("onPause");
        mGpuCameraHelper.onPause();
        mOrientationEventListener.disable();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null checks are needed because initView may finish the activity before any helper
        // exists.
        if (mFilterHelper != null) {
            mFilterHelper.release();
        }
        if (mGpuCameraHelper != null) {
            mGpuCameraHelper.cameraRelease();
        }
        if (mGPUImage != null) {
            mGPUImage.release();
        }
    }

    private void initView() {
        mySharePerferences = getSharedPreferences("usertip", Context.MODE_PRIVATE);
        // The preview is 4:3 portrait at full screen width; for example, a width of 1080 gives a
        // height of 1440.
        mCameraHeight = (int) (ShotApplication.requestScreenWidth() * 4 / 3f);
        mCameraWidth = ShotApplication.requestScreenWidth();
        mGlSurfaceView.getLayoutParams().height = mCameraHeight;
        // The shutter is sized from the space left below the preview. With a 1920 screen height:
        // (1920 − 1440) × 0.64 = 307.2, cast to 307 px square.
        int bottomSize = (int) ((ShotApplication.requestScreenHeight() - mCameraHeight) * 0.64f);
        mCameraShot.getLayoutParams().width = bottomSize;
        mCameraShot.getLayoutParams().height = bottomSize;
        // GPUImage construction is wrapped in a catch for Throwable. On failure the error message
        // is toasted and the activity finishes, and onCreate then stops on isFinishing.
        try {
            mGPUImage = new GPUImage(this);
        } catch (Throwable e) {
            ToastUtil.showToastShort(e.getMessage());
            finish();
            return;
        }
        // 滤镜帮助类
        mFilterHelper = new GPUFilterHelper(mGPUImage);
        mGPUImage.setGLSurfaceView(mGlSurfaceView);
        // Camera帮助类
        mGpuCameraHelper = new GPUCameraHelper(this, mGPUImage);
        // The camera is opened with the computed 4:3 preview size, and the face overlay is
        // attached after that.
        mGpuCameraHelper.initCamera(mCameraWidth, mCameraHeight);
        mGpuCameraHelper.setFaceView(mFaceView);
        mMaskShowOnInit = true;
        //显示底部的滤镜图
        Map<String, WLPresetFilter> filters = WLPresetFilterStore.getInstance().generateFilters(me);
        mFilterAdapter = new FilterAdapter(filters.values());
        mCameraFilterList.setAdapter(mFilterAdapter);
        // Index 1 is preselected only when at least two filters exist; with fewer, no preset is
        // applied here and the adapter keeps its default selection.
        if (mFilterAdapter.getItemCount() > 1) {
            WLPresetFilter filter = mFilterAdapter.getItem(1);
            mFilterHelper.setPresetFilter(filter.getFilterGroup(), filter.mFilterName, 1, CameraActivity.class);
            mFilterAdapter.setSelectedIndex(1);
        }
        mCameraBlur.setEnabled(false);
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            mCameraFilterList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mTips.setTypeface(ShotApplication.type);
        // Posted to the view's queue so it runs after the current setup finishes. It shows the
        // starting compose percent, then fades the bar out over 400 ms after a 900 ms delay.
        mRangeProgress.post(new Runnable() {
            @Override
            public void run() {
                mRangeProgress.setProgress(mFilterHelper.getComposePercent());

                mRangeProgress.animate().alpha(0f).setDuration(400).setStartDelay(900).start();
            }
        });
        // The thinning hint dialog appears until it is dismissed once; dismissing it records the
        // hint as closed.
        if (mFlagTable.enableThinTip()) {
            ThinTipDialog dialog = new ThinTipDialog(me);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mFlagTable.closeThinTip();
                }
            });
        }
    }

    private void updateStickerRecommend() {
        // With no activity stickers the badge container is hidden. Otherwise the stored
        // new-sticker name is matched against the list. A match moves mSelectedStickerIndex to
        // that position; no match leaves the previous index.
        if (StickerStore.getInstance().getActivityStickers() == null || StickerStore.getInstance().getActivityStickers().size() == 0) {
            mCameraStickerRecommendContainer.setVisibility(View.GONE);
        } else {
            mCameraStickerRecommendContainer.setVisibility(View.VISIBLE);
            String newStickerName = Setting.getInstance().loadString("key_sticker_new");
            LogUtil.d("有新活动贴纸" + newStickerName);
            if (!StringUtil.isEmpty(newStickerName)) {
                List<PhotoSticker> list = StickerStore.getInstance().getActivityStickers();
                if (list != null && list.size() > 0) {
                    int index = 0;
                    for (PhotoSticker photoSticker : list) {
                        if (newStickerName.equals(photoSticker.getName())) {
                            mSelectedStickerIndex = index;
                            break;
                        }
                        index++;
                    }
                }
                // The badge is marked as soon as any name is stored, even when no sticker in the
                // list carries that name.
                mCameraStickerRecommend.setSelected(true);
            }
        }
    }

    private void updateStickerRecommendPop() {
        // A stored pop name selects the matching sticker and schedules the sticker page for 2
        // seconds later.
        String newStickerName = Setting.getInstance().loadString("key_sticker_pop");
        if (!StringUtil.isEmpty(newStickerName)) {
            List<PhotoSticker> list = StickerStore.getInstance().getActivityStickers();
            if (list != null && list.size() > 0) {
                int index = 0;
                for (PhotoSticker photoSticker : list) {
                    if (newStickerName.equals(photoSticker.getName())) {
                        mSelectedStickerIndex = index;
                        break;
                    }
                    index++;
                }
            }
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Pops only if this screen is still on top after the delay. It then clears the
                    // stored name so the page opens once. If another screen is on top, the name
                    // stays and the next onResume schedules it again.
                    if (topActivity == CameraActivity.class) {
                        popStickerWindow(true);
                        Setting.getInstance().saveString("key_sticker_pop", "");
                    }
                }
            }, 2000);
        }
    }

    private void initListener() {
        mOrientationEventListener = new SimpleOrientationEventListener(this);
        final GestureDetector mGesture = new GestureDetector(me, new GestureDetector.SimpleOnGestureListener() {
            // Start Y of the current gesture. A new e1 position marks a new gesture and takes a
            // fresh snapshot of the compose percent as the base for vertical drags.
            private float mStartY;
            private int mScrollDegree = 0;

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Tap-to-focus only applies to the rear camera; front-camera taps fall through to
                // the default handling, which returns false.
                if (!mGpuCameraHelper.isFrontCamera()) {
                    mGpuCameraHelper.autoFocus(mCameraContainer, e);
                } else {
                    return super.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a horizontal swipe has been recognised, the rest of the gesture is ignored,
                // so only the release decides the filter change.
                if (mScrollX != 0) {
                    return false;
                }
                if (mStartY != e1.getY()) {
                    mStartY = e1.getY();
                    mScrollDegree = mFilterHelper.getComposePercent();
                }
                int toLeft, upDown;
                toLeft = (int) (e2.getX() - e1.getX());
                upDown = (int) (e2.getY() - e1.getY());
                // Vertical wins when the latest step moves more in Y than in X and the total drag
                // exceeds 10 px. Horizontal also requires that no vertical adjustment happened
                // earlier in the gesture.
                if (Math.abs(distanceY) > Math.abs(distanceX) && Math.abs(upDown) > 10) {
                    // Each 10 px of downward drag lowers the percent by one from the snapshot. For
                    // example, a base of 60 dragged 200 px down requests 40, and a 150 px upward
                    // drag requests 75.
                    mFilterHelper.changeComposePercent(mScrollDegree - upDown / 10);
                    mRangeProgress.setProgress(mFilterHelper.getComposePercent());
                    mScrollY = true;
                } else if (Math.abs(distanceY) < Math.abs(distanceX) && Math.abs(toLeft) > 10 && !mScrollY) {
                    // toLeft is end X minus start X, so a rightward move gives 2 and a leftward
                    // move gives 1. Returning false lets the touch listener see the release.
                    mScrollX = toLeft > 0 ? 2 : 1;// Left = 1, Right = 2;
                    return false;
                } else {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
        mGlSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During a capture every touch is consumed and ignored, so neither focus nor
                // filter changes can happen mid-shot.
                if (mTakingPicture) {
                    return true;
                }
                if (mGesture.onTouchEvent(event)) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mScrollY = false;
                        if (mScrollX != 0) {
                            // A leftward swipe (1) passes true and moves to the next filter; a
                            // rightward swipe moves to the previous one. Any release without a
                            // horizontal swipe, including a plain tap, closes the vertical hint.
                            activeNextPresetFilter(mScrollX == 1);
                            mScrollX = 0;
                            mFlagTable.closeHorizontalTip();
                        } else {
                            mFlagTable.closeVerticalTip();
                        }
                        unDisplayTips();
                        break;
                }
                return true;
            }
        });
        mFilterAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the filter that is already selected does nothing, so the same preset is
                // never applied twice in a row.
                if (mFilterAdapter.getSelectedIndex() != position) {
                    WLPresetFilter filter = mFilterAdapter.getItem(position);
                    mFilterHelper.setPresetFilter(filter.getFilterGroup(), filter.mFilterName, position, CameraActivity.class);
                    mFilterAdapter.setSelectedIndex(position);
                    mFilterAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 音量键和拍照键触发拍照
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume keys act as shutter buttons unless a countdown is running; during a
                // countdown they keep their normal volume behaviour.
                if (isDelaying) {
                    bool = super.onKeyDown(keyCode, event);
                } else {
                    takePicture();
                }
                break;
            case KeyEvent.KEYCODE_CAMERA:
                // Only the first event of a held camera key shoots; auto-repeat events go to the
                // default handling, so holding the key does not trigger a burst.
                if (event.getRepeatCount() == 0) {
                    if (isDelaying) {
                        bool = super.onKeyDown(keyCode, event);
                    } else {
                        takePicture();
                    }
                } else {
                    bool = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                bool = super.onKeyDown(keyCode, event);
                break;
        }
        return bool;
    }

    @OnClick(R.id.act_camera_sticker_recommend)
    public void showStickerPop() {
        TCAgent.onEvent(me, "拍照页查看活动");
        // Opening the page counts as seeing the new sticker, so the badge mark and the stored name
        // are both cleared.
        mCameraStickerRecommend.setSelected(false);
        Setting.getInstance().saveString("key_sticker_new", "");
        popStickerWindow(true);
    }

    /**
     * Opens on the selected sticker's page, or page 0 when none is selected. The result returns to
     * onActivityResult under STICKER_POP.
     */
    private void popStickerWindow(boolean stickerStatus) {
        Intent intent = new Intent(me, StickerPopActivity.class);
        intent.putExtra("pageIndex", mSelectedStickerIndex >= 0 ? mSelectedStickerIndex : 0);
        intent.putExtra("stickerStatus", stickerStatus);
        startActivityForResult(intent, Constant.RequestCode.STICKER_POP);
    }

    @OnClick(R.id.act_camera_sticker_show)
    public void showStickerDialog() {
        // The dialog is built on first use and kept, so later taps reuse the same instance and
        // callbacks.
        if (mDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .theme(Theme.DARK)
                    .negativeText(R.string.cancel)
                    .negativeColorRes(R.color.common_color)
                    .backgroundColorRes(R.color.ss_cam_action_bg)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }
                    })
                    .items("删除贴纸", "选择其他贴纸").itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            switch (which) {
                                case 0:
                                    // Removing the sticker resets the index to -1, which sends no
                                    // page to StickerActivity and reopens the picker at page 0.
                                    mSelectedStickerIndex = -1;
                                    mCameraStickerShow.setVisibility(View.GONE);
                                    TCAgent.onEvent(me, "拍照页删除贴纸");
                                    break;
                                case 1:
                                    popStickerWindow(false);
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
            mDialog = builder.build();
        }
        mDialog.show();
    }

    /**
     * 切换相机前后镜头
     */
    @OnClick(R.id.act_camera_turn)
    public void switchCamera() {
        unDisplayTips();
        // A pending countdown is cancelled so the shot cannot fire while the camera is changing.
        if (isDelaying) {
            mHandler.removeMessages(MESSAGE_PLAY_SOUND);
            mHandler.removeMessages(MESSAGE_TAKE_PICTURE);
            isDelaying = false;
        }
        // Freezes the current frame under the mask and sets enableMaskDismiss, which blocks the
        // shutter until the new camera's first preview event.
        showCaptureMask();
        boolean out = !mGpuCameraHelper.isFrontCamera();
        // On one listed device model the flash control stays hidden after any switch. Elsewhere it
        // is hidden when out is true and shown otherwise.
        if (Build.MODEL.equals("MI 3")) {
            mCameraFlashContainer.setVisibility(View.GONE);
        } else {
            mCameraFlashContainer.setVisibility(out ? View.GONE : View.VISIBLE);
        }
        mGpuCameraHelper.switchCamera(out);
        TCAgent.onEvent(me, "切换镜头方向", out ? "后置" : "前置");
    }

    @OnClick(R.id.act_camera_flash)
    public void switchFlashMode() {
        unDisplayTips();
        // 循环切换Flash三种模式
        FlashMode = (FlashMode + 1) % 3;
        String tip = "自动";
        switch (FlashMode) {
            case GPUCameraHelper.MY_FLASH_MODE_AUTO:
                tip = "自动";
                mCameraFlash.setImageResource(R.mipmap.ss_cam_flash_auto);
                break;
            case GPUCameraHelper.MY_FLASH_MODE_ON:
                tip = "打开";
                mCameraFlash.setImageResource(R.mipmap.ss_cam_flash_on);
                break;
            case GPUCameraHelper.MY_FLASH_MODE_OFF:
                tip = "关闭";
                mCameraFlash.setImageResource(R.mipmap.ss_cam_flash_off);
                break;
            default:
                break;
        }
        TCAgent.onEvent(me, "闪光灯设置", tip);
        mGpuCameraHelper.setFlashMode(FlashMode);
    }

    /**
     * 拍照
     */
    @OnClick(R.id.act_camera_shot)
    public void takePicture() {
        // PreventEvent filters out repeated events, so a double tap starts at most one capture.
        if (PreventEvent.isPreventEvent()) return;
        unDisplayTips();
        // 相机尚未初始化完成
        if (enableMaskDismiss) {
            LogUtil.d("相机尚未初始化完成");
            return;
        }
        // Clearing both message types first means a second press restarts the countdown instead of
        // queuing a second one.
        mHandler.removeMessages(MESSAGE_TAKE_PICTURE);
        mHandler.removeMessages(MESSAGE_PLAY_SOUND);
        int postDelay = Setting.getInstance().loadInt("key_camera_timer");
        if (postDelay <= 0) {
            _takePicture();
        } else {
            isDelaying = true;
            mDelayingTime = postDelay;
            // For a 3-second timer, sound messages are queued at 0, 1000 and 2000 ms and the
            // shutter at 3000 ms. A timer of 0 or below shoots at once.
            mHandler.sendEmptyMessageDelayed(MESSAGE_TAKE_PICTURE, 1000 * postDelay);
            for (int i = 0; i < postDelay; i++) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_PLAY_SOUND, 1000 * i);
            }
        }
    }

    @OnClick(R.id.act_camera_shot_sub)
    public void takePictureSub() {
        takePicture();
    }

    private void _takePicture() {
        // 数据统计
        Map<String, String> map = new HashMap<>();
        map.put("模糊", mFilterHelper.isFaceBlurEnable() ? "开启" : "关闭");
        map.put("磨皮强度", mFilterHelper.getComposePercent() > 50 ? "50 - 100" : "0-50");
        map.put("滤镜名称", mFilterHelper.getPresetFilterName());
        map.put("暗角", mFilterHelper.isVignetteEnable() ? "开启" : "关闭");
        map.put("倒计时模式", String.valueOf(Setting.getInstance().loadInt("key_camera_timer")));
        TCAgent.onEvent(me, "拍照", null, map);
        // Set before showing the dialog and the mask, so touches and preview events are ignored
        // until a result or error event clears it.
        mTakingPicture = true;
        mProgressDialog = new ProgressDialog(me, getString(R.string.processing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        showCaptureMask();
        mCameraSetting.setEnabled(false);
        mCameraFlash.setEnabled(false);
        mCameraTurn.setEnabled(false);
        mCameraFilters.setEnabled(false);
        mCameraAlbum.setEnabled(false);
        mCameraShot.setEnabled(false);
        // The compose degree is only saved when it lies within 0 to 1; a value outside that range
        // keeps the previously stored setting.
        float composeDegree = mFilterHelper.getComposeDegree();
        if (composeDegree >= 0 && composeDegree <= 1) {
            Setting.getInstance().saveFloat("key_filter_degree", composeDegree);
        }
        // 瘦脸
        if (Setting.getInstance().loadBoolean("key_camera_thin") && mFaceInfo4Thin != null) {
            // Thinning is added only when the setting is on and at least one face detection event
            // has arrived since startup.
            mFilterHelper.addFaceThinFilter();
            mFilterHelper.setFaceThinFact(mFaceInfo4Thin.first, mFaceInfo4Thin.second, mCameraWidth, mCameraHeight);
        }
        GPUImageFilterGroup filters = mFilterHelper.getFilters();
        // The filter factor is published through the application object, where the picture-saving
        // side can read it.
        ShotApplication.gpuFilterFactor = mFilterHelper.getFilterFactor();
        mGpuCameraHelper.takePicture(filters);
    }

    public void unDisplayTips() {
        if (usertipslr.getVisibility() == View.VISIBLE) {
            usertipslr.setVisibility(View.GONE);
        }
        if (usertipsud.getVisibility() == View.VISIBLE) {
            usertipsud.setVisibility(View.GONE);
        }
    }

    /***
     * 跳转到系统相册
     */
    @OnClick(R.id.act_camera_album)
    public void gotoAlbum() {
        if (PreventEvent.isPreventEvent()) return;
        unDisplayTips();
        // A running countdown is cancelled before leaving so it cannot fire behind the album
        // screen.
        if (isDelaying) {
            mHandler.removeMessages(MESSAGE_PLAY_SOUND);
            mHandler.removeMessages(MESSAGE_TAKE_PICTURE);
            isDelaying = false;
        }
        TCAgent.onEvent(me, "打开系统相册");
        Intent intent = new Intent(this, AlbumListActivity.class);
        startActivity(intent);
        TransactionUtil.doAnimationWith(me, TransactionUtil.Transaction.PRESENT_UP);
    }

    /**
     * 暗角开关
     */
    @OnClick(R.id.act_camera_corner)
    public void addCornerFilter() {
        unDisplayTips();
        // The vignette state is read from the filter helper, while the blur toggle below reads the
        // button's selected state.
        if (mFilterHelper.isVignetteEnable()) {
            mCameraCorner.setSelected(false);
            mFilterHelper.removeVignetteFilter();
        } else {
            mCameraCorner.setSelected(true);
            mFilterHelper.addVignetteFilter();
        }
    }

    /**
     * 模糊开关
     */
    @OnClick(R.id.act_camera_blur)
    public void addFaceBlur() {
        unDisplayTips();
        Map<String, String> map = new HashMap<>();
        if (mCameraBlur.isSelected()) {
            mCameraBlur.setSelected(false);
            mFilterHelper.removeFaceBlurFilter();
            map.put("Camera Page", "关闭");
        } else {
            mCameraBlur.setSelected(true);
            mFilterHelper.addFaceBlurFilter();
            map.put("Camera Page", "开启");
        }
        TCAgent.onEvent(me, "模糊", null, map);
    }

    @OnClick(R.id.act_camera_hide)
    public void hideFilters() {
        unDisplayTips();
        // Cleared immediately, so showTips and onBackPressed treat the bar as hidden while it is
        // still fading.
        isShowFilters = false;
        ObjectAnimator obj = ObjectAnimator.ofFloat(mCameraBottom, "alpha", 1f, 0f);
        obj.setDuration(400);
        obj.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCameraBottom.setVisibility(View.GONE);
            }
        });
        obj.start();

        mCameraShotSub.setAlpha(1f);
        mCameraShotSub.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCameraShotSub.setVisibility(View.GONE);
                // The listener is removed so that the later fade-in started by showFilters, which
                // sets no listener of its own, does not trigger this hide again. It also puts the
                // sticker back to its resting position.
                mCameraShotSub.animate().setListener(null);
                mCameraStickerShow.setTranslationY(0);
            }
        }).start();
    }

    @OnClick(R.id.act_camera_filters)
    public void showFilters() {
        TCAgent.onEvent(me, "打开滤镜选择栏");
        unDisplayTips();
        isShowFilters = true;
        mCameraBottom.setVisibility(View.VISIBLE);
        ObjectAnimator obj = ObjectAnimator.ofFloat(mCameraBottom, "alpha", 0f, 1f);
        obj.setDuration(400);
        obj.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                //为了高效,这里动画开始执行的时候,预览界面停止
                mGpuCameraHelper.stopPreviewForEfficiency();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //为了高效,这里动画执行完毕的时候,预览界面开始
                mGpuCameraHelper.startPreviewForEfficiency();
                //底部栏与预览区重叠时上移贴纸
                int offsetY = mCameraBottom.getHeight() - ShotApplication.requestScreenHeight() + ShotApplication.getScreenWidth() * 4 / 3;
                if (offsetY > 0) {
                    mCameraStickerShow.setTranslationY(-offsetY);
                }
            }
        });
        obj.start();

        mCameraShotSub.setVisibility(View.VISIBLE);
        mCameraShotSub.setAlpha(0f);
        mCameraShotSub.animate().alpha(1f).setDuration(400).start();
    }

    @OnClick(R.id.act_camera_setting)
    public void showSetting() {
        if (PreventEvent.isPreventEvent()) return;
        unDisplayTips();
        TCAgent.onEvent(me, "点击设置");
        SettingDialog dialog = new SettingDialog(me);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // In order: back cancels a countdown, then closes the filter bar, then asks for a second
        // press. Only a second press within 1500 ms of the toast leaves the screen.
        if (isDelaying) {
            mHandler.removeMessages(MESSAGE_PLAY_SOUND);
            mHandler.removeMessages(MESSAGE_TAKE_PICTURE);
            isDelaying = false;
            return;
        } else if (isShowFilters) {
            hideFilters();
            return;
        } else if (System.currentTimeMillis() - preTime > 1500) {
            ToastUtil.showToastShort(getString(R.string.press_twice_exit));
            preTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sticker page leaves the current selection untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case Constant.RequestCode.STICKER_POP:
                int selectedIndex = data.getIntExtra("pageIndex", 0);
                boolean isUse = data.getBooleanExtra("stickerStatus", true);
                mSelectedStickerIndex = selectedIndex;
                List<PhotoSticker> list = StickerStore.getInstance().getActivityStickers();
                // The returned pageIndex, default 0, is used directly as a list position, so it
                // must lie within the activity sticker list.
                PhotoSticker sticker = list.get(selectedIndex);
                mCameraStickerShow.setVisibility(View.VISIBLE);
                Glide.with(me).load(sticker.getPath()).into(mCameraStickerShow);
                TCAgent.onEvent(me, isUse ? "拍照页使用贴纸" : "拍照页更换贴纸", sticker.getName());
                break;
        }
    }

    /**
     * 显示拍照截屏
     */
    private void showCaptureMask() {
        mCameraTurn.setEnabled(false);
        Bitmap bitmap = null;
        try {
            // Grabs the current rendered frame; an interruption leaves bitmap null, and the mask
            // is still made visible with no image.
            bitmap = mGPUImage.capture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mCameraMask.setVisibility(View.VISIBLE);
        mCameraMask.setImageBitmap(bitmap);
        enableMaskDismiss = true;
    }

    private void hideMaskAnimal() {
        ObjectAnimator obj = ObjectAnimator.ofFloat(mCameraMask, "alpha", 1f, 0f);
        obj.setDuration(400);
        obj.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCameraMask.setVisibility(View.GONE);
                mCameraMask.setImageBitmap(null);
                // Alpha is restored to 1 after hiding, so the next showCaptureMask displays the
                // frame fully opaque.
                mCameraMask.setAlpha(1f);
            }
        });
        // 首次显示时延迟淡出
        if (mMaskShowOnInit) {
            obj.setStartDelay(500);
            mMaskShowOnInit = false;
        }
        obj.start();
    }

    /**
     * 显示切换Filter效果时的Msg
     */
    private void showTips(String tips) {
        // Hints are suppressed while the filter bar is shown. Replacing the pending dismiss
        // message means rapid swipes keep the label up until 1000 ms after the last one.
        if (!isShowFilters) {
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(tips);
            mHandler.removeMessages(MESSAGE_DISMISS_TIPS);
            mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_TIPS, 1000);
        }
    }

    private void showSeconds(String tips) {
        mSeconds.setVisibility(View.VISIBLE);
        mSeconds.setText(tips);
        mHandler.removeMessages(MESSAGE_DISMISS_SECOND);
        // Each new digit pushes its own hide back to one second later, so the label disappears
        // only after the last digit.
        mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_SECOND, 1000);
    }

    /**
     * @param isRight true 正向，false 负向
     */
    private void activeNextPresetFilter(boolean isRight) {
        if (mFilterAdapter.getItemCount() == 0) {
            return;
        }
        int position = mFilterAdapter.getSelectedIndex();

        // Movement stops at either end of the list; there is no wrap-around. With 5 filters at
        // index 4, a forward move returns unchanged.
        if (isRight) {
            if (position == mFilterAdapter.getItemCount() - 1) {
                return;
            } else {
                position += 1;
            }
        } else {
            if (position == 0) {
                return;
            } else {
                position -= 1;
            }
        }
        if (position < 0 || position > mFilterAdapter.getItemCount()) {
            return;
        } else {
            mFilterAdapter.setSelectedIndex(position);
        }
        WLPresetFilter filter = mFilterAdapter.getItem(position);
        mFilterHelper.setPresetFilter(filter.getFilterGroup(), filter.mFilterName, position, CameraActivity.class);
        mFilterAdapter.notifyDataSetChanged();
        // Scrolls so the chosen item appears about two slots in; for example, position 5 scrolls
        // to 3, and positions 0 to 2 scroll to 0.
        mCameraFilterList.scrollToPosition(position > 2 ? position - 2 : 0);
        String tips = filter.mFilterName;
        // For a name containing dots, only the part after the first dot is shown; a name such as
        // A.B displays B.
        if (tips.contains(".")) {
            tips = tips.split("\\.")[1];
        }
        showTips(tips);
    }

    /**
     * 推送初始化
     */
    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(me);
        mPushAgent.onAppStart();
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
                String device_token = PushAgent.getInstance(me).getRegistrationId();
                LogUtil.d("device_token " + device_token);
            }
        });
        // Logs the registration id again after 5 seconds, independently of whether the
        // registration callback has fired.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                String device_token = PushAgent.getInstance(me).getRegistrationId();
                LogUtil.d("device_token " + device_token);
            }
        }, 5000);
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }

    private class SimpleOrientationEventListener extends OrientationEventListener {

        public SimpleOrientationEventListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // We keep the last known orientation. So if the user first orient
            // the camera then point the camera to floor or sky, we still have
            // the correct orientation.
            if (orientation == ORIENTATION_UNKNOWN)
                return;
            // An unknown reading returns early and keeps the previous value. Otherwise the new
            // value is rounded with Utils.roundOrientation using the previous orientation.
            mOrientation = Utils.roundOrientation(orientation, mOrientation);
            int orientationCompensation = mOrientation;
            if (mOrientationCompensation != orientationCompensation) {
                mOrientationCompensation = orientationCompensation;
                // The icons are turned opposite to the device rotation; for example, an
                // orientation of 90 gives a rotation of 270.
                mCameraSetting.setRotation(360 - mOrientationCompensation);
                mCameraTurn.setRotation(360 - mOrientationCompensation);
                mCameraAlbum.setRotation(360 - mOrientationCompensation);
                mCameraFlash.setRotation(360 - mOrientationCompensation);
                mCameraFilters.setRotation(360 - mOrientationCompensation);
                mCameraShot.setRotation(360 - mOrientationCompensation);

                mFaceView.setOrientation(mOrientationCompensation);
            }
        }
    }

    public void onEventMainThread(GpuEvents.GPUCameraPreview event) {
        // The first preview frame after the mask is shown fades it out and re-enables the camera
        // switch. During a capture the mask stays in place.
        if (enableMaskDismiss && !mTakingPicture) {
            enableMaskDismiss = false;
            mCameraTurn.setEnabled(true);
            hideMaskAnimal();
        }
    }

    public void onEventMainThread(Events.OpenSettingEvent event) {
        this.showSetting();
    }

    /**
     * Also ends a capture in progress: its flag is cleared and its progress dialog dismissed.
     */
    public void onEventMainThread(GpuEvents.GPUCameraError event) {
        ToastUtil.showToastLong(getString(R.string.camera_open_fail));
        //相机开启失败
        mTakingPicture = false;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void onEventMainThread(GpuEvents.GPUFaceDetectEvents events) {
        RectF result = events.mResult;
        // The blur button is enabled on the first detected face. Nothing shown here disables it
        // again after initView.
        if (result != null) {
            mCameraBlur.setEnabled(true);
        }
        if (mCameraBlur.isSelected() && mCameraBlur.isEnabled()) {
            // The blur factor follows each detection while the button is selected and enabled. The
            // rectangle is passed as received, including null once an earlier face has enabled the
            // button.
            mFilterHelper.setFaceBlurFact(result, events.mDirection, mCameraWidth, mCameraHeight);
        }
        mFaceInfo4Thin = new Pair<>(result, events.mDirection);
    }

    public void onEventMainThread(Events.TakePictureEvent event) {
        // A successful save opens StickerActivity with the capture settings and sticker page. A
        // failed save re-enables the controls, resumes the filter helper and shows the failure
        // message.
        mTakingPicture = false;
        mProgressDialog.dismiss();
        switch (event.type) {
            case MESSAGE_SVAE_SUCCESS:
                String path = event.path;
                LogUtil.d("保存成功" + path);
                Intent intent = new Intent(this, StickerActivity.class);
                intent.putExtra(ImageFiltersActivity.Picture_Path, path);

                intent.putExtra("来源", "拍照");
                intent.putExtra("滤镜", mFilterHelper.getPresetFilterName());
                intent.putExtra("磨皮强度", "" + mFilterHelper.getComposePercent());
                intent.putExtra("暗角", mFilterHelper.isVignetteEnable() ? "打开" : "关闭");
                intent.putExtra("模糊", mFilterHelper.isFaceBlurEnable() ? "打开" : "关闭");

                intent.putExtra("pageIndex", mSelectedStickerIndex);
                startActivity(intent);
                break;
            case MESSAGE_SVAE_FAILURE:
                mCameraSetting.setEnabled(true);
                mCameraFlash.setEnabled(true);
                mCameraTurn.setEnabled(true);
                mCameraFilters.setEnabled(true);
                mCameraAlbum.setEnabled(true);
                mCameraShot.setEnabled(true);
                mFilterHelper.onResume();
                ToastUtil.showToastShort(getString(R.string.save_fail) + event.failMsg);
                break;
        }
    }

    public void onEventMainThread(Events.LoadStickerEvent event) {
        List<PhotoSticker> list = StickerStore.getInstance().getActivityStickers();
        // The badge is refreshed only while this screen is on top; the stored new-sticker index is
        // matched here either way, ignoring letter case.
        if (topActivity == getClass()) {
            updateStickerRecommend();
        }
        String newStickerName = Setting.getInstance().loadString("key_sticker_new");
        if (!StringUtil.isEmpty(newStickerName)) {
            PhotoSticker loadStickerFile = null;
            int index = 0;
            for (PhotoSticker photoSticker : list) {
                if (newStickerName.equalsIgnoreCase(photoSticker.getName())) {
                    loadStickerFile = photoSticker;
                    break;
                }
                index++;
            }
            if (loadStickerFile != null) {
                mSelectedStickerIndex = index;
            }
        }
    }

    public void onEvent(GpuEvents.MemoryLeak event) {
        // The release happens only when another class published the event; an event published by
        // this class leaves its own filter and GPUImage resources alone.
        if (!event.publisher.equals(this.getClass())) {
            LogUtil.d("内存占用较大，释放内存");
            mFilterHelper.release();
            mGPUImage.release();
        }
    }
}
