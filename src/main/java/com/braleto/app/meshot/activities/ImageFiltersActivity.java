/*
 * Runs the photo filter screen: the image named in the intent is decoded and previewed through a
 * GPUImageView whose filter chain a GPUFilterHelper manages. The user picks preset filters from a
 * list or by horizontal swipes, sets strength by vertical drag or seek bar, and toggles vignette
 * and face blur, which face detection enables after a one second delay. ok() captures the preview,
 * renders the full image on a worker thread with tryRender, saves a JPEG and reports through an
 * EventBus SavePictureEvent handled on the main thread. Re-edit reads a .tmp source and restores
 * ShotApplication.gpuFilterFactor.
 */
package com.braleto.app.meshot.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.braleto.app.meshot.Constant;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.adapters.FilterAdapter;
import com.braleto.app.meshot.helpers.GPUFilterHelper;
import com.braleto.app.meshot.helpers.GPUFilterHelperFactor;
import com.braleto.app.meshot.helpers.GPUPresetFilterDegress;
import com.braleto.app.meshot.tasks.FaceDetectionTask;
import com.braleto.app.meshot.tasks.FaceDetectionTaskCallback;
import com.braleto.app.meshot.utils.Events;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.utils.ToastUtil;
import com.braleto.app.meshot.utils.Utils;
import com.braleto.app.meshot.widgets.HorizontalRecyclerView;
import com.braleto.app.meshot.widgets.ProgressDialog;
import com.braleto.app.meshot.widgets.RangeProgress;
import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.BitmapUtil;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.core.utils.StringUtil;
import com.vellefen.core.utils.TransactionUtil;
import com.vellefen.lightroom.GpuEvents;
import com.vellefen.lightroom.core.WLGPUImagePresetBlendGroupFilter;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.lightroom.service.WLPresetFilterStore;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageFiltersActivity extends BaseActivity {
    /**
     * Intent extra key for the image path this screen opens; onEventMainThread reuses it to pass
     * the saved file's path on to StickerActivity.
     */
    public static String Picture_Path = "Picture Path";

    private Bitmap mBitmap;
    /**
     * Starting height in pixels for the final render. tryRender writes back the height that
     * succeeded, and because the field is static the next save in the same process starts there:
     * if 1600 ran out of memory and 1200 worked, a later ok() begins at 1200.
     */
    private static int outputHeight = 1600;

    private String mImagePath;
    /**
     * Set from the reEdit intent extra. It switches getSourceImagePath to the .tmp file, keeps
     * onDestroy from deleting the input file, and makes a successful save return a result instead
     * of starting StickerActivity.
     */
    private boolean mReEdit;//是否来自重新编辑

    @InjectView(R.id.act_filter_gpu_image)
    FrameLayout mGPUContainer;//GPUImage的容器
    @InjectView(R.id.act_filter_bottom)
    RelativeLayout mBottom;

    @InjectView(R.id.act_filter_blur)
    ImageView mBlur;//模糊
    @InjectView(R.id.act_filter_corner)
    ImageView mCorner;//暗角
    @InjectView(R.id.act_filter_cancel)
    TextView mCancel;//取消
    @InjectView(R.id.act_filter_ok)
    TextView mOk;//确定
    @InjectView(R.id.act_filter_list)
    HorizontalRecyclerView mFilterList;//滤镜模式列表
    @InjectView(R.id.atc_filter_tips)
    TextView mTips;//显示提示

    @InjectView(R.id.act_filter_container)
    RelativeLayout mContainer;//总的容器
    @InjectView(R.id.act_filter_mask)
    ImageView mFilterMask;//滤镜处理后图片的预览
    @InjectView(R.id.act_filter_source)
    ImageView mFilterSource;//原图预览
    @InjectView(R.id.act_filter_progress)
    RangeProgress mRangeProgress;
    @InjectView(R.id.act_filter_hide)
    ImageView mFilterHide;
    @InjectView(R.id.act_filter_seek_container)
    ViewGroup mSeekContainer;
    @InjectView(R.id.act_filter_seek_bar)
    SeekBar mSeekbar;

    private GPUImageView mGPUImageView;
    private GPUFilterHelper mFilterHelper;
    private WLGPUImagePresetBlendGroupFilter mBlendFilter;
    /**
     * Remembers strength per filter name, so returning to a filter restores its last mix;
     * activeFilter falls back to 1.0 for names not yet stored.
     */
    private GPUPresetFilterDegress mPresetDegree = new GPUPresetFilterDegress();//记录下每个滤镜的浓度

    private FilterAdapter mFilterAdapter;

    private Bitmap mMaskBitmap;
    private ProgressDialog mProgressDialog;

    /**
     * 0 means no horizontal swipe has been decided in the current gesture, 1 means a drag to the
     * left and 2 a drag to the right. onScroll sets it, and the touch listener consumes it on
     * ACTION_UP or ACTION_CANCEL and then resets it to 0.
     */
    private int mScrollX;//判断拖动方向
    private boolean mScrollY;//标记是否已经存在上下拖动，一旦上下滚动用于滤镜调节，与是否左右滚动过无关

    private RectF mFaceRect;

    private int mFaceDirection;

    private boolean mLongPressed = false;

    /**
     * Message 2 hides the filter name tip. activeNextPresetFilter removes any pending 2 before
     * sending a new one, so quick successive swipes keep the tip visible until one second after
     * the last.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mTips.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);
        // Registering with EventBus before initData lets save results and MemoryLeak events reach
        // this instance; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // The order matters: initData decodes mBitmap, which initView needs to size the container
        // and build the adapter, and initListener attaches the item listener to that adapter. When
        // initData finishes early, mBitmap stays null, initView returns at once and initListener
        // skips the adapter.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mFilterHelper is created in a runnable posted from initView, so on the first resume it
        // can still be null.
        if (mFilterHelper != null)
            mFilterHelper.onResume();
    }

    private void initData() {
        if (getIntent() == null) {
            finish();
            return;
        }
        mImagePath = getIntent().getStringExtra(Picture_Path);
        mReEdit = getIntent().getBooleanExtra("reEdit", false);

        if (!new File(mImagePath).exists()) {
            ToastUtil.showToastLong(getString(R.string.file_not_exist));
            finish();
            return;
        }

        // The mask bitmap always comes from the path given in the intent, decoded with the screen
        // width and a 4:3 height as bounds; for a 1080 px wide screen the bounds are 1080 by 1440.
        mMaskBitmap = BitmapUtil.decodeBitmap(getMaskImagePath(), ShotApplication.requestScreenWidth(), (int) (ShotApplication.requestScreenWidth() * 4 / 3.0f));
        if (!mReEdit) {
            // Outside re-edit mode the working bitmap and the mask are the same object.
            mBitmap = mMaskBitmap;
        } else {
            // Re-edit reads the .tmp source and shows the hide control, which lets the user leave
            // without saving when nothing changed.
            mBitmap = BitmapUtil.decodeBitmap(getSourceImagePath(), ShotApplication.requestScreenWidth(), (int) (ShotApplication.requestScreenWidth() * 4 / 3.0f));
            mFilterHide.setVisibility(View.VISIBLE);
        }

        if (mBitmap == null) {
            ToastUtil.showToastLong("图片信息丢失");
            finish();
            return;
        }
        mFilterSource.setImageBitmap(mBitmap);

        //延时异步执行人脸识别
        final FaceDetectionTask faceDetectionTask = new FaceDetectionTask(null, new FaceDetectionTaskCallback() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onFaceDetected(RectF faceRect, int direction) {
                // Only a found face enables the blur control, which initView disables; the rect
                // and direction are kept for addBlurFilter. The thin-face filter is applied only
                // when the saved setting is on and the helper, created in a separately posted
                // runnable, already exists.
                if (faceRect != null) {
                    mBlur.setEnabled(true);
                    mFaceRect = faceRect;
                    mFaceDirection = direction;

                    boolean isThin = Setting.getInstance().loadBoolean("key_camera_thin");
                    if (isThin && mFilterHelper != null) {
                        mFilterHelper.addFaceThinFilter();
                        mFilterHelper.setFaceThinFact(mFaceRect, mFaceDirection, mBitmap.getWidth(), mBitmap.getHeight());
                    }
                }
            }
        });
        // Detection starts 1000 ms later from the container's message queue and receives mBitmap
        // as it is at that moment.
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceDetectionTask.execute(mBitmap);
            }
        }, 1000);

    }

    @Override
    public void finish() {
        // Every finish, including the early exits in initData and the ones posted by cancel and
        // hide, goes through finishWithAnim with the GROW_FADE transition.
        finishWithAnim(TransactionUtil.Transaction.GROW_FADE);
    }

    private void initView() {
        if (mBitmap == null)
            return;

        mTips.setTypeface(ShotApplication.type);

        // The container is sized to the decoded bitmap's pixel dimensions, so the preview area
        // matches the image being filtered.
        mContainer.getLayoutParams().width = mBitmap.getWidth();
        mContainer.getLayoutParams().height = mBitmap.getHeight();

        // Creating the GPUImageView is posted so it runs after the current message, once the
        // resized container has been queued for layout.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                initGpuImageView();//延后初始化GPUImageView
            }
        });
        LogUtil.d("set mask ");
        if (mMaskBitmap != null)
            mFilterMask.setImageBitmap(mMaskBitmap);

        // The adapter lists the map's values in the map's iteration order. Positions in it are the
        // filter indices used by activeFilter, swipes and the saved factor, and index 0 is the
        // entry that never shows the strength seek bar.
        Map<String, WLPresetFilter> filters = WLPresetFilterStore.getInstance().generateFilters(me);
        mFilterAdapter = new FilterAdapter(filters.values());
        mFilterAdapter.setEnableSetting(true);
        mFilterList.setAdapter(mFilterAdapter);
        mBlur.setEnabled(false);

        //SDK为9以上才提供overscroll，这里关闭滚动边缘效果
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD)
            mFilterList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The range indicator starts fully transparent; onScroll only updates its progress value.
        mRangeProgress.setAlpha(0f);


    }

    /**
     * Builds the preview and its filter helper, restores earlier settings in re-edit mode, and
     * installs the gesture handling that swipes between filters and drags strength. It relies on
     * initView having set mBitmap and mFilterAdapter.
     */
    private void initGpuImageView() {
        mGPUImageView = new GPUImageView(me);
        mGPUImageView.setVisibility(View.VISIBLE);
        mGPUImageView.setImage(mBitmap);
        mFilterHelper = new GPUFilterHelper(mGPUImageView.getGPUImage());
        final GPUFilterHelperFactor factor = ShotApplication.gpuFilterFactor;
        if (mReEdit && factor != null) {
            mFilterHelper.fromFilterFactor(factor);
            if (factor.isVignetteEnable())
                mCorner.setSelected(true);
            if (factor.isFaceBlurEnable())
                mBlur.setSelected(true);
            if (!StringUtil.isEmpty(factor.getPresetFilterName())) {
                mBlendFilter = mFilterHelper.getPresetBlendFilter();//恢复当前的滤镜
                mPresetDegree.updateDegree(factor.getPresetFilterName(), factor.getPresetFilterDegree());
                // The stored degree is a 0 to 1 fraction and the seek bar works in percent, so a
                // saved 0.75 shows as 75.
                mSeekbar.setProgress((int) (factor.getPresetFilterDegree() * 100));
                final int position = factor.getPresetFilterIndex();
                mFilterAdapter.setSelectedIndex(position);
                mFilterAdapter.notifyDataSetChanged();
                // The list scroll waits 1000 ms before centring the restored filter.
                mBottom.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycleSmoothScroll(position);
                    }
                }, 1000);
            }
        } else {
            // A fresh session starts by removing the helper's YUV filter; re-edit keeps whatever
            // fromFilterFactor set up.
            mFilterHelper.removeYUVFilter();
        }

        final GestureDetector mGesture = new GestureDetector(me, new GestureDetector.SimpleOnGestureListener() {

            private float mStartY;
            private int mScrollDegree = 0;

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean handled = false;

                // Once a swipe direction is set, the remaining scroll events of that gesture are
                // ignored and reported unhandled.
                if (mScrollX == 0) {

                    // e1 is the gesture's down event, so a new e1 Y marks a new drag; the compose
                    // percent at that moment becomes the base that the drag offsets from.
                    if (mStartY != e1.getY()) {
                        mStartY = e1.getY();
                        mScrollDegree = mFilterHelper.getComposePercent();
                    }

                    int moveDistanceX = (int) (e2.getX() - e1.getX());
                    int moveDistanceY = (int) (e2.getY() - e1.getY());
                    if (Math.abs(distanceY) > Math.abs(distanceX) && Math.abs(moveDistanceY) > 10) {

                        // Strength follows the total vertical travel at one point per 10 px,
                        // measured against the base: starting at 50 and dragging up 200 px gives
                        // 50 - (-200 / 10) = 70. The check above needs more than 10 px of travel
                        // and a mostly vertical last step.
                        mFilterHelper.changeComposePercent(mScrollDegree - moveDistanceY / 10);
                        if (mGPUImageView != null)
                            mGPUImageView.requestRender();
                        mRangeProgress.setProgress(mFilterHelper.getComposePercent());

                        //可能会存在"趔"的情况，这样拖动到上下滚动会出现左右滚动，
                        //所以设置一个改变当前滤镜浓度状态的标志，只要发生一次，就不会再滚动滤镜
                        mScrollY = true;
                        handled = true;
                    } else if (Math.abs(distanceY) < Math.abs(distanceX) && Math.abs(moveDistanceX) > 10 && !mScrollY) {
                        //1：向左拖动，切换到下一个滤镜；2：向右拖动，切换到上一个滤镜
                        mScrollX = moveDistanceX > 0 ? 2 : 1;
                    } else {
                        handled = super.onScroll(e1, e2, distanceX, distanceY);
                    }
                }
                return handled;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press shows the unfiltered source over the preview until the finger
                // lifts.
                mFilterSource.setVisibility(View.VISIBLE);
                mLongPressed = true;
            }
        });
        mGPUImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch on the preview closes the strength seek bar and clears its flag, so
                // the next tap on the selected filter opens it again.
                mSeekContainer.setVisibility(View.GONE);
                mSeekEnabled = false;
                // The release branch runs only when the detector reports the event as unhandled.
                // It always clears the vertical-drag flag, turns a recorded swipe into a filter
                // change and hides the long-press preview.
                if (!mGesture.onTouchEvent(event)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mScrollY = false;
                            if (mScrollX != 0) {
                                // mScrollX 1 is a drag to the left, which moves to the next
                                // filter; 2 moves to the previous one.
                                activeNextPresetFilter(mScrollX == 1);
                                mScrollX = 0;
                            }
                            if (mLongPressed) {
                                mLongPressed = false;
                                mFilterSource.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                // Returning true keeps the preview receiving the whole touch sequence.
                return true;
            }
        });
        mGPUContainer.addView(mGPUImageView);


    }

    /**
     * Runs on the main thread for each SavePictureEvent posted by ok or tryRender: type 0 carries
     * the saved path, type 1 a failure message. The progress dialog is closed first in both cases.
     */
    public void onEventMainThread(Events.SavePictureEvent event) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        switch (event.type) {
            case 0:

                Intent intent = new Intent(this, StickerActivity.class);
                intent.putExtra(Picture_Path, event.path);
                intent.putExtra("来源", "相册");
                if (mFilterHelper != null) {
                    // The extra string values describe the current filter name, compose percent,
                    // vignette state and blur state alongside the path.
                    intent.putExtra("滤镜", mFilterHelper.getPresetFilterName());
                    intent.putExtra("磨皮强度", "" + mFilterHelper.getComposePercent());
                    intent.putExtra("暗角", mFilterHelper.isVignetteEnable() ? "打开" : "关闭");
                    intent.putExtra("模糊", mFilterHelper.isFaceBlurEnable() ? "打开" : "关闭");
                }
                // The input file at the mask path is deleted once the new file is saved.
                File file = new File(getMaskImagePath());
                if (file.exists())
                    file.delete();

                // A fresh edit moves on to StickerActivity. Re-edit instead stores the current
                // factor and returns the intent to the caller; by then ok has already renamed the
                // old source to the new path plus .tmp.
                if (!mReEdit)
                    startActivity(intent);
                else {
                    ShotApplication.gpuFilterFactor = mFilterHelper.getFilterFactor();
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;

            case 1:
                // ok recycled the working bitmaps before rendering, so the failure path decodes
                // the source again and shows the live preview instead of the captured mask.
                mBitmap = BitmapUtil.decodeBitmap(getSourceImagePath(), ShotApplication.requestScreenWidth(), (int) (ShotApplication.requestScreenWidth() * 4 / 3.0f));
                mFilterMask.setAlpha(0f);
                mFilterMask.setVisibility(View.GONE);
                mGPUContainer.setVisibility(View.VISIBLE);
                if (mGPUImageView != null) {
                    mGPUImageView.setImage(mBitmap);
                }
                ToastUtil.showToastShort("处理失败[" + event.failMsg + "]");
                break;
        }
    }

    /**
     * tryRender posts this event with ImageFiltersActivity.class as publisher, and the class check
     * makes this activity ignore events from its own class, so only subscribers of other classes
     * release their helpers. onEvent is delivered on the posting thread, which here is the worker
     * thread running tryRender.
     */
    public void onEvent(GpuEvents.MemoryLeak event) {
        if (!event.publisher.equals(this.getClass())) {
            LogUtil.d("内存占用较大，释放内存");
            if (mFilterHelper != null) {
                mFilterHelper.release();
            }
        }
    }

    private void initListener() {
        // The mask image covering the preview fades out over 400 ms after a 1000 ms delay. Its
        // bitmap reference is then dropped and it is hidden, uncovering the GPU preview.
        mFilterMask.animate().alpha(0f).setDuration(400).setStartDelay(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFilterMask.setImageBitmap(null);
                mFilterMask.setVisibility(View.GONE);
                LogUtil.d("hide mask");
            }
        }).start();

        if (mFilterAdapter != null)
            mFilterAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the already selected filter toggles the strength seek bar, except at
                    // position 0 where it never opens. Tapping another filter closes the bar only
                    // when moving to position 0, then activates the new filter.
                    if (mFilterAdapter.getSelectedIndex() == position) {
                        if (position != 0) {
                            mSeekContainer.setVisibility(mSeekEnabled ? View.GONE : View.VISIBLE);
                            mSeekEnabled = !mSeekEnabled;
                        }
                    } else {
                        if (position == 0 && mSeekEnabled) {
                            mSeekEnabled = false;
                            mSeekContainer.setVisibility(View.GONE);
                        }
                        activeFilter(position);
                    }
                }
            });

        // Consuming every touch keeps taps on the seek bar's panel from reaching the preview
        // underneath.
        mSeekContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Strength is applied only when the thumb is released, in steps of 0.1: progress
                // 57 becomes 57 / 10 = 5 by integer division, then 5 / 10f = 0.5. Unless it equals
                // the current mix, the value is stored under the current filter name and the
                // preview is re-rendered.
                if (mBlendFilter != null) {
                    float t = seekBar.getProgress() / 10 / 10f;
                    if (t != mBlendFilter.getMix()) {
                        mPresetDegree.updateDegree(mFilterHelper.getPresetFilterName(), t);
                        mBlendFilter.setMix(t);
                        mGPUImageView.requestRender();
                    }
                }
            }
        });


    }

    /**
     * Moves the selection one step and stops silently at either end of the list. It applies that
     * filter, centres it in the list and shows its name as a tip for one second.
     */
    private void activeNextPresetFilter(boolean isNext) {


        int selectedIndex = mFilterAdapter.getSelectedIndex();
        int filterIndex;
        if (isNext) {
            if (selectedIndex == mFilterAdapter.getItemCount() - 1)
                return;
            filterIndex = selectedIndex + 1;
        } else {
            if (selectedIndex == 0)
                return;
            filterIndex = selectedIndex - 1;
        }

        WLPresetFilter item = mFilterAdapter.getItem(filterIndex);
        activeFilter(filterIndex);
        //滚动到正中央
        recycleSmoothScroll(filterIndex);
        mTips.setVisibility(View.VISIBLE);
        String filterName = item.mFilterName;
        // A dotted name shows only its second segment, so a name like a.b.c is shown as b.
        if (filterName.contains(".")) {
            String[] split = filterName.split("\\.");
            filterName = split[1];
        }


        mTips.setText(filterName);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, 1000);
    }

    private void recycleSmoothScroll(int filterIndex) {


        // Treats every list item as 70 dp wide and scrolls so the target lands two slots after the
        // first visible one. With item 3 first visible and target 8, it scrolls right by (8 - 3 -
        // 2) * 70 dp; a negative result scrolls left.
        int pos = mFilterList.getLayoutManager().findFirstVisibleItemPosition();
        LogUtil.d("pos " + pos + " filterIndex " + filterIndex);

        //减去2，确定居中位置，继续滚动
        mFilterList.smoothScrollBy((filterIndex - pos - 2) * Utils.dip2px(70), 0);
    }

    private void activeFilter(int position) {
        // Each selection builds a new blend filter from the preset's filter group and gray flag,
        // sets its mix to the degree remembered for that name or 1.0, and hands it to the helper
        // with its name and position. Without a helper only the list selection changes.
        WLPresetFilter item = mFilterAdapter.getItem(position);
        if (mFilterHelper != null) {
            mBlendFilter = new WLGPUImagePresetBlendGroupFilter();
            mBlendFilter.setPresetFilters(item.getFilterGroup());
            mBlendFilter.setGrayEnabled(item.isGrayFilter());

            final float mDegree = mPresetDegree.getDegree(item.mFilterName, 1.0f);
            mBlendFilter.setMix(mDegree);

            mFilterHelper.setPresetBlendFilter(mBlendFilter, item.mFilterName, position);

            // The seek bar is animated to the degree in percent, for example 1.0 to 100.
            reSeek((int) (mDegree * 100));
        }
        mFilterAdapter.setSelectedIndex(position);
        mFilterAdapter.notifyDataSetChanged();
    }

    /**
     * Animates the seek bar from its current progress to destProgress over 400 ms; the overshoot
     * interpolator with tension 2 briefly carries values past the target before settling. These
     * programmatic changes do not trigger onStopTrackingTouch, so they move the bar without
     * changing the filter mix.
     */
    private void reSeek(final int destProgress) {
        final int startProgress = mSeekbar.getProgress();
        ValueAnimator animator = ValueAnimator.ofInt(startProgress, destProgress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                mSeekbar.setProgress(currentValue);
            }
        });
        animator.setDuration(400);
        animator.setInterpolator(new OvershootInterpolator(2.0f));
        animator.start();
    }

    //---------------------------------------单击事件--------------------------
    @OnClick(R.id.act_filter_corner)
    public void addCornerFilter() {
        // The toggle follows the helper's vignette state, and the button's selected state is set
        // to match. Without a helper the click does nothing.
        if (mFilterHelper != null) {
            boolean vignetteEnabled = mFilterHelper.isVignetteEnable();
            if (vignetteEnabled) {
                mCorner.setSelected(false);
                mFilterHelper.removeVignetteFilter();
            } else {
                mCorner.setSelected(true);
                mFilterHelper.addVignetteFilter();
            }
        }
    }

    @OnClick(R.id.act_filter_blur)
    public void addBlurFilter() {
        // Unlike the vignette, this toggle follows the button's selected state. Turning blur on
        // passes the stored face rect and direction with a size of screen width by 4:3 height, and
        // either way an analytics event records the new state.
        if (mFilterHelper != null) {
            Map<String, String> map = new HashMap<>();
            boolean blur = mBlur.isSelected();
            if (blur) {
                mBlur.setSelected(false);
                mFilterHelper.removeFaceBlurFilter();
                map.put("Photo Edit Page", "关闭");
            } else {
                mBlur.setSelected(true);
                mFilterHelper.addFaceBlurFilter();
                mFilterHelper.setFaceBlurFact(mFaceRect, mFaceDirection, ShotApplication.requestScreenWidth(), (int) (ShotApplication.requestScreenWidth() * 4 / 3.0f));
                map.put("Photo Edit Page", "开启");
            }
            TCAgent.onEvent(me, "模糊", null, map);
        }
    }


    //滤镜没有变化时直接取消返回，否则保存结果
    @OnClick(R.id.act_filter_hide)
    public void hide() {
        // Leaving without saving needs the current filter factor to equal, by equals, the one
        // stored for re-edit; any difference saves through ok. mFilterHelper must exist by the
        // time this control is tapped.
        GPUFilterHelperFactor newFactor = mFilterHelper.getFilterFactor();

        if (newFactor.equals(ShotApplication.gpuFilterFactor)) {
            LogUtil.d("没有发生滤镜的变化");
            mFilterMask.setVisibility(View.VISIBLE);
            mGPUContainer.removeView(mGPUImageView);
            mGPUContainer.post(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        } else {
            LogUtil.d("发生滤镜的变化");
            ok();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the same way as the cancel button, without saving.
        cancel();
    }


    @OnClick(R.id.act_filter_cancel)
    public void cancel() {
        // The mask is shown and the GL view removed first; finish is posted so it runs after the
        // current message.
        mFilterMask.setVisibility(View.VISIBLE);
        mGPUContainer.removeView(mGPUImageView);
        mGPUContainer.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @OnClick(R.id.act_filter_ok)
    public void ok() {

        // The dialog stays open until onEventMainThread receives the save result.
        mProgressDialog = new ProgressDialog(me, getString(R.string.waiting));
        mProgressDialog.show();

        try {
            // The current preview frame is captured and shown in the mask view while the GPU
            // container is hidden, so the screen keeps showing the result during the full-size
            // render.
            Bitmap capture = mGPUImageView.capture();
            mFilterMask.setAlpha(1.0f);
            mFilterMask.setImageBitmap(capture);
            mFilterMask.setVisibility(View.VISIBLE);
            mGPUContainer.setVisibility(View.GONE);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The render starts 1500 ms later on the application's thread pool, not on the main
        // thread.
        mFilterMask.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShotApplication.mThreadPools.submit(new Runnable() {
                    @Override
                    public void run() {

                        // The preview bitmaps are recycled before rendering to free memory for the
                        // full-size decode.
                        if (mBitmap != null) {
                            mBitmap.recycle();
                            mBitmap = null;
                        }

                        if (mMaskBitmap != null) {
                            mMaskBitmap.recycle();
                            mMaskBitmap = null;
                        }

                        // Rendering starts at the static outputHeight with try count 1; a null
                        // result means nothing is saved here.
                        Bitmap mask = tryRender(ImageFiltersActivity.outputHeight, 1);
                        if (mask != null) {

                            File mCurrentPhotoFile = new File(Constant.IMAGE_OUTPUT_FOLDER, FileUtil.generateFileName());

                            FileUtil.checkFile(Constant.IMAGE_OUTPUT_FOLDER);

                            String photoFilePath = mCurrentPhotoFile.getPath();


                            try {
                                FileOutputStream fos = new FileOutputStream(photoFilePath);
                                // The JPEG is written at quality 100, and the stream is closed
                                // whether or not compression succeeded. Only a successful write
                                // posts a type 0 event with the new path.
                                boolean compress = mask.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                FileUtil.StreamUtil.close(fos);

                                if (compress) {
                                    Events.SavePictureEvent event = new Events.SavePictureEvent(0);
                                    event.path = mCurrentPhotoFile.getPath();
                                    if (mReEdit) {
                                        File sourcePhoto = new File(getSourceImagePath());
                                        // In re-edit the .tmp source is moved next to the new file
                                        // as the new path plus .tmp, which is where
                                        // getSourceImagePath looks when that file is re-edited.
                                        sourcePhoto.renameTo(new File(mCurrentPhotoFile.getPath() + ".tmp"));
                                    }
                                    EventBus.getDefault().post(event);
                                } else {
                                    Events.SavePictureEvent event1 = new Events.SavePictureEvent(1);
                                    event1.failMsg = getString(R.string.save_fail);
                                    EventBus.getDefault().post(event1);
                                }
                            } catch (FileNotFoundException e) {
                                Events.SavePictureEvent event1 = new Events.SavePictureEvent(1);
                                event1.failMsg = e.getMessage();
                                EventBus.getDefault().post(event1);
                            }
                        }

                    }
                });


            }
        }, 1500);

    }

    /**
     * 尝试输出图片，内存不足时递归地缩小尺寸重试，最多尝试3次
     *
     * @param height
     */
    @SuppressWarnings("ConstantConditions")
    public Bitmap tryRender(int height, int tryTime) {
        // Each OutOfMemoryError retries 400 px smaller: 1600, then 1200, then 800. A failure on
        // the third try posts a type 1 event and returns null. Any other Throwable also posts a
        // type 1 event and returns null.
        Bitmap outputBitmap = null;
        Bitmap mask1 = null;
        Bitmap bitmap = null;
        // Other screens are asked to release their GPU resources before the full-size decode; this
        // activity's own handler ignores the event.
        EventBus.getDefault().post(new GpuEvents.MemoryLeak(ImageFiltersActivity.class));
        try {

            // The source is decoded with height as the requested size, and the filter chain is
            // applied to it offscreen through the preview's GPUImage.
            bitmap = BitmapUtil.decodeBitmap(getSourceImagePath(), height, false);
            LogUtil.array("当前处理的图片尺寸", bitmap.getWidth(), bitmap.getHeight());
            if (mGPUImageView != null) {
                mask1 = mGPUImageView.getGPUImage().getBitmapWithFilterApplied(bitmap);
                bitmap.recycle();
                bitmap = null;
                // The height that worked is kept in the static field for later saves.
                outputHeight = height;
                LogUtil.d("成功输出的图片大小" + outputHeight);
                outputBitmap = mask1;
            }

        } catch (OutOfMemoryError e) {
            LogUtil.d("内存不足 尝试读取小图");
            // Partial bitmaps from the failed attempt are recycled before the retry.
            if (mask1 != null)
                mask1.recycle();
            if (bitmap != null)
                bitmap.recycle();


            if (tryTime == 3) {
                Events.SavePictureEvent event1 = new Events.SavePictureEvent(1);
                event1.failMsg = e.getMessage();
                EventBus.getDefault().post(event1);
            } else
                outputBitmap = tryRender((height - 400), tryTime + 1);

        } catch (Throwable e) {
            e.printStackTrace();
            Events.SavePictureEvent event1 = new Events.SavePictureEvent(1);
            event1.failMsg = e.getMessage();
            EventBus.getDefault().post(event1);
        }

        return outputBitmap;
    }

    private String getMaskImagePath() {
        // The file passed in the intent. It holds the image to display and, outside re-edit, is
        // deleted after saving or on destroy.
        return mImagePath;
    }

    private String getSourceImagePath() {
        // In re-edit the unfiltered source lives beside the input as a .tmp file, so a.jpg gives
        // a.jpg.tmp; otherwise both paths are the same.
        return mImagePath + (mReEdit ? ".tmp" : "");
    }


    /**
     * True while the strength seek bar is shown; list taps set it and any touch on the preview
     * clears it.
     */
    private boolean mSeekEnabled;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper and the GPUImage. If this activity was not re-editing, the input
        // file is deleted as well, and the EventBus registration from onCreate ends here.
        if (mFilterHelper != null)
            mFilterHelper.release();

        if (mGPUImageView != null)
            mGPUImageView.getGPUImage().release();
        File file = new File(getMaskImagePath());
        if (file.exists() && !mReEdit)
            file.delete();

        EventBus.getDefault().unregister(this);
    }


}
