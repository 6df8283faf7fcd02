/*
 * Shows a photo with a sticker overlay, lets the user pick a sticker from a horizontal strip, and
 * composes photo and sticker into an image file that is saved or shared. onCreate reads the photo
 * path and analytics extras from the intent, builds the sticker adapter from StickerStore, and
 * picks a starting sticker: the one given by pageIndex, or else a random local one.
 * currentPosition is the shared state: the strip highlights it, getSticker loads it at save or
 * share time, and item clicks, picker results and initData change it. Saving and sharing both
 * decode pic_path, size the sticker to the photo width, and pass through getSticker into
 * doCompose.
 */
package com.braleto.app.meshot.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.braleto.app.meshot.Constant;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.adapters.BaseAdapter;
import com.braleto.app.meshot.adapters.ViewHolder;
import com.braleto.app.meshot.bean.MetaDataBean;
import com.braleto.app.meshot.share.ShareContent;
import com.braleto.app.meshot.share.ShareHelper;
import com.braleto.app.meshot.utils.PreventEvent;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.utils.ToastUtil;
import com.braleto.app.meshot.utils.Utils;
import com.braleto.app.meshot.widgets.HorizontalRecyclerView;
import com.braleto.app.meshot.widgets.MySimpleRecycleAdapter;
import com.braleto.app.meshot.widgets.PhotoSticker;
import com.braleto.app.meshot.widgets.RecyclerViewHolder;
import com.braleto.app.meshot.widgets.StickerStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.BitmapUtil;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.core.utils.StringUtil;
import com.vellefen.core.utils.TransactionUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StickerActivity extends BaseActivity {

    /**
     * onCreate compares currentPosition against this zero. A value above it means initData already
     * took a position from a pageIndex extra.
     */
    private final int Default_Size = 0;
    /**
     * Extra key that filter() sends as true to ImageFiltersActivity.
     */
    public static final String RE_EDIT = "reEdit";
    @InjectView(R.id.stickers_horizontalListView)
    public HorizontalRecyclerView mHorizontalListView;
    @InjectView(R.id.picture_content)
    protected SimpleDraweeView picture;
    @InjectView(R.id.picture_layout)
    protected RelativeLayout mLayout;
    @InjectView(R.id.picture_sticker_simple)
    protected SimpleDraweeView mStickerActivity;
    @InjectView(R.id.picture_sticker_switcher)
    protected ImageSwitcher mStickerSwitcher;
    @InjectView(R.id.sticker_layout)
    LinearLayout mStickerLayout;
    @InjectView(R.id.save)
    ImageView saveImage;
    @InjectView(R.id.share_layout)
    LinearLayout mShareLayout;
    @InjectView(R.id.act_sticker_mask)
    View mMask;
    @InjectView(R.id.picture_sticker_layout)
    ViewGroup mPictureStickerLayout;
    @InjectView(R.id.filter)
    ImageView mFilter;
    String pic_path;
    /**
     * The preview is screen width by four thirds of it. For example, a 1080 px wide screen gives
     * 1080 by 1440; because 1080 / 3 runs first in integer math, widths not divisible by 3 lose a
     * little.
     */
    int width = ShotApplication.requestScreenWidth();
    int height = ShotApplication.requestScreenWidth() / 3 * 4;
    StickerItemAdapter stickerItemAdapter;
    /**
     * True while the sticker strip is open. onStickerClick animates the strip only from false, and
     * stickerlayoutOnclick sets it back.
     */
    Boolean isShowFilters = false;
    /**
     * Index into stickers of the chosen sticker. Picker page indexes are offset by one from it, so
     * pageIndex 2 maps to position 3 here and back again in onItemClick.
     */
    int currentPosition = 0;
    private List<PhotoSticker> stickers;
    private List<ShareContent.ShareData> shareList;
    /**
     * Analytics values taken from intent extras in initData, with tcStickerName updated whenever a
     * sticker is chosen. Any of them can be null if the extra was absent, and the HashMaps below
     * accept null values.
     */
    private String tcStickerName, tcFilterName, tcComposeDegree, tcVignette, tcBlur, tcFromPage;
    private SharedPreferences mySharePerferences;
    @InjectView(R.id.grid_view)
    GridView gridView;

    @OnClick(R.id.picture_sticker_layout)
    public void onStickerClick() {
        if (PreventEvent.isPreventEvent()) {
            return;
        }
        // onCreate plays the jump hint only while this flag is unset, so opening the strip once
        // stops the hint on later onCreate calls.
        Setting.getInstance().saveBoolean("key_sticker_animal", true);
        TCAgent.onEvent(me, "打开贴纸选择栏");
        if (!isShowFilters) {
            isShowFilters = true;
            mHorizontalListView.setAdapter(stickerItemAdapter);
            // Slides the strip from one full height below its place up to its resting position
            // over 400 ms.
            ObjectAnimator animate = ObjectAnimator.ofFloat(mStickerLayout, "translationY", mStickerLayout.getHeight(), 0);
            animate.setDuration(400);
            animate.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mStickerLayout.setVisibility(View.VISIBLE);
                    // Measures how far 150 dp plus the preview height overflow the screen, and
                    // lifts the picture area by that much. For example, with dip2px(150) = 450 on
                    // a 1080x1800 screen (preview 1440), padding = 450 - 1800 + 1440 = 90, so the
                    // picture moves up 90 px.
                    int padding = Utils.dip2px(150) - ShotApplication.requestScreenHeight() + height;
                    if (padding > 0) {

                        mPictureStickerLayout.setTranslationY(-padding);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animate.start();
        }
        // Runs on every tap, not only the first open, so the adapter's listener is replaced each
        // time with one that reads the current fields.
        stickerItemAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already chosen sticker does nothing, so the analytics event below is
                // not sent again.
                if (currentPosition == position) {
                    return;
                }
                PhotoSticker photoSticker = stickers.get(position);
                switch (photoSticker.getType()) {
                    case None:
                        currentPosition = position;
                        mStickerSwitcher.setVisibility(View.GONE);
                        mStickerActivity.setVisibility(View.GONE);
                        stickerItemAdapter.notifyDataSetChanged();
                        tcStickerName = "None";
                        saveImage.setEnabled(true);
                        break;
                    // currentPosition is left alone here. It is only updated when the picker
                    // returns a result with request code STICKER_POP.
                    case Activity:
                        Intent intent = new Intent(me, StickerPopActivity.class);
                        intent.putExtra("pageIndex", position - 1);
                        startActivityForResult(intent, Constant.RequestCode.STICKER_POP);
                        break;
                    case Local:
                        currentPosition = position;
                        mStickerSwitcher.setVisibility(View.VISIBLE);
                        mStickerActivity.setVisibility(View.GONE);
                        mStickerSwitcher.setImageURI(Uri.fromFile(new File(photoSticker.getPath())));
                        stickerItemAdapter.notifyDataSetChanged();
                        String path = photoSticker.getPath();
                        // Keeps only the file name after the last slash, so "/a/b/star.png"
                        // becomes "star.png".
                        tcStickerName = path.substring(path.lastIndexOf("/") + 1 , path.length());
                        saveImage.setEnabled(true);
                        break;
                }
                // In the Activity case this still carries the previous name, because the new pick
                // is only applied in onActivityResult.
                TCAgent.onEvent(me, "使用贴纸", tcStickerName);

            }
        });
    }

    @OnClick(R.id.hide_image)
    public void stickerlayoutOnclick() {
        if (PreventEvent.isPreventEvent()) {
            return;
        }
        // Undoes the upward shift made in onAnimationEnd before the strip slides back down by its
        // own height.
        mPictureStickerLayout.setTranslationY(0);
        isShowFilters = false;
        ObjectAnimator animate = ObjectAnimator.ofFloat(mStickerLayout, "translationY", 0, mStickerLayout.getHeight());
        animate.setDuration(400);
        animate.start();
    }

    /**
     * The keys match the extra names initData reads, so the analytics event reports the same
     * values the previous screen passed in.
     */
    private Map<String, String> buildSaveTCAgent() {
        Map<String, String> map = new HashMap<>();
        map.put("来源", tcFromPage);
        map.put("滤镜", tcFilterName);
        map.put("磨皮强度", tcComposeDegree);
        map.put("暗角", tcVignette);
        map.put("模糊", tcBlur);
        map.put("贴纸", tcStickerName);
        return map;
    }

    /**
     * Builds the same key set as buildSaveTCAgent, but for the share event sent in share().
     */
    private Map<String, String> buildShareTCAgent() {
        Map<String, String> map = new HashMap<>();
        map.put("来源", tcFromPage);
        map.put("滤镜", tcFilterName);
        map.put("磨皮强度", tcComposeDegree);
        map.put("暗角", tcVignette);
        map.put("模糊", tcBlur);
        map.put("贴纸", tcStickerName);
        return map;
    }

    @OnClick(R.id.close)
    public void closeOnclick() {
        finish();
    }

    @OnClick(R.id.save)
    public void doSave() {
        // Disabled so repeated taps don't start more composes. It is enabled again by choosing a
        // sticker, returning from the filter screen, or a failed sticker download.
        saveImage.setEnabled(false);
        TCAgent.onEvent(me, "保存到相册", null, buildSaveTCAgent());
        final Bitmap sourceBitmap = BitmapFactory.decodeFile(pic_path);
        if (sourceBitmap == null || sourceBitmap.getWidth() == 0) {
            ToastUtil.showToastShort(R.string.error_occur);
            return;
        }
        int bitmapWidth = sourceBitmap.getWidth();
        // Scales 100 dp from preview width to bitmap width. For example, with dip2px(100) = 300, a
        // 3000 px wide bitmap and width 1080, markSize = 300 * 3000 / 1080 = 833. The product is
        // computed in int before the float cast.
        int markSize = (int) ((float) (Utils.dip2px(100) * bitmapWidth) / width);
        // The callback may run at once (None or Local sticker) or later on the main thread after a
        // download (Activity sticker).
        getSticker(markSize, new StickerCallback() {
            @Override
            public void callback(Bitmap stickerBitmap) {
                doCompose(sourceBitmap, stickerBitmap ,false);
            }
        });
    }


    @OnClick(R.id.filter)
    public void filter() {
        Intent intent = new Intent(me, ImageFiltersActivity.class);
        intent.putExtra(ImageFiltersActivity.Picture_Path, pic_path);
        intent.putExtra(RE_EDIT, true);
        startActivityForResult(intent, Constant.RequestCode.RE_EDIT);
        // Starts the transition animation right after launching ImageFiltersActivity.
        TransactionUtil.doAnimationWith(me, TransactionUtil.Transaction.GROW_FADE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for both request codes. A cancelled sticker pick therefore
        // leaves currentPosition and the overlay as they were.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == Constant.RequestCode.RE_EDIT) {
            // Setting the source to 拍照 makes initData show the filter button again. initData also
            // reloads pic_path and the preview from the returned intent.
            data.putExtra("来源", "拍照");
            initData(data);
            TCAgent.onEvent(me, "拍后照片更换滤镜", tcFilterName);
            saveImage.setEnabled(true);
        } else if (requestCode == Constant.RequestCode.STICKER_POP) {
            int index = data.getIntExtra("pageIndex", 0);
            // Undoes the minus one applied to position when the picker was opened.
            currentPosition = index + 1;
            PhotoSticker aSticker = stickers.get(currentPosition);
            tcStickerName = aSticker.getName();
            stickerItemAdapter.notifyDataSetChanged();

            mStickerSwitcher.setVisibility(View.GONE);
            mStickerActivity.setVisibility(View.VISIBLE);
            // Activity stickers are loaded from a URI string, while Local ones go through a File.
            mStickerActivity.setImageURI(Uri.parse(aSticker.getPath()));
            saveImage.setEnabled(true);

        }

    }

    /**
     * Receives the sticker bitmap already scaled to the requested size, or null when the chosen
     * entry is the None type.
     */
    public interface StickerCallback {
        void callback(Bitmap stickerBitmap);
    }

    /**
     * Returns without ever calling the callback when the list is empty or currentPosition is past
     * its end. The None and Local branches call back on the caller's thread before returning,
     * while Activity downloads in an AsyncTask and calls back from onPostExecute.
     */
    public void getSticker(final int stickerSize, final StickerCallback stickerCallback) {
        if (stickers.size() == 0) {
            return;
        }
        if (stickers.size() > currentPosition) {
            final PhotoSticker currentPhotoSticker = stickers.get(currentPosition);
            if (currentPhotoSticker.getType() == PhotoSticker.StickerType.None) {
                stickerCallback.callback(null);
            } else if (currentPhotoSticker.getType() == PhotoSticker.StickerType.Activity) {
                new AsyncTask<String, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... params) {
                        Bitmap waterMarkBitmap;
                        try {
                            // A malformed URL yields null, which onPostExecute turns into the
                            // failure toast.
                            waterMarkBitmap = BitmapUtil.getUrlBitmap(new URL(currentPhotoSticker.getPath()));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            waterMarkBitmap = null;
                        }
                        return waterMarkBitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        if (bitmap == null) {
                            ToastUtil.showToastLong("贴纸下载失败");
                            // Saving may be tried again.
                            saveImage.setEnabled(true);
                        } else {
                            // Scales to a square of stickerSize on each side, whatever the
                            // downloaded aspect ratio.
                            Bitmap waterMarkBitmap = Bitmap.createScaledBitmap(bitmap, stickerSize, stickerSize, true);
                            stickerCallback.callback(waterMarkBitmap);
                        }
                    }
                }.execute();
            } else {
                // Local stickers are decoded from their file path at stickerSize, with no network
                // step.
                Bitmap waterMarkBitmap = BitmapUtil.decodeBitmap(currentPhotoSticker.getPath(), stickerSize, true);
                stickerCallback.callback(waterMarkBitmap);
            }
        }
    }

    /**
     * Draws the sticker over the source, writes the result into IMAGE_OUTPUT_FOLDER under a
     * generated name, and recycles the source, result and sticker bitmaps, so callers must not use
     * them afterward. For a share it returns the path with a _share suffix right away. For a save
     * it also triggers a media scan, shows a toast and records the path.
     */
    private String doCompose(Bitmap sourceBitmap, Bitmap StickerBitmap, boolean isOnShare) {
        Bitmap resultBitmap = com.braleto.app.meshot.utils.BitmapUtil.createStickerBitmap(sourceBitmap, StickerBitmap);
        FileUtil.checkFile(Constant.IMAGE_OUTPUT_FOLDER) ;
        File resultFileName = new File(Constant.IMAGE_OUTPUT_FOLDER,
                FileUtil.generateFileName() + (isOnShare ? "_share" : ""));
        BitmapUtil.storeImage(resultBitmap, resultFileName);
        sourceBitmap.recycle();
        resultBitmap.recycle();
        if (StickerBitmap != null) {
            StickerBitmap.recycle();
        } else {
            // The no-sticker analytics event fires only when the callback passed null, which is
            // the None sticker case.
            TCAgent.onEvent(me, "无贴纸使用情况");
        }
        if (isOnShare) {
            return resultFileName.getPath();
        }

        // Scanning the saved file lets media apps list it. The completion listener is empty, so
        // nothing waits for the scan.
        MediaScannerConnection.scanFile(me, new String[]{resultFileName.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        resultBitmap.recycle();

        ToastUtil.showToastLong(getResources().getString(
                R.string.download_finish));

        // Stores the saved path in the same usertip preferences file that initView opens, under
        // lastPicturePath. commit writes synchronously.
        SharedPreferences.Editor editor = mySharePerferences.edit();
        editor.putString("lastPicturePath", resultFileName.getPath());
        editor.commit();
        return resultFileName.getPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The input photo at pic_path is deleted when the activity is destroyed, so it is treated
        // as a temporary file owned by this screen.
        if (!StringUtil.isEmpty(pic_path)) {
            File picFile = new File(pic_path);
            if (picFile != null && picFile.exists()) {
                picFile.delete();
            }
        }
        doClean();
    }

    private void doClean() {
        // listFiles returns null when the folder is missing, and the check below handles that.
        File[] files = new File(Constant.IMAGE_OUTPUT_FOLDER).listFiles(new FilenameFilter() {

            @Override
            public boolean accept( File dir ,  String filename ) {
                return filename.endsWith("_share");
            }
        }) ;
        if( files != null && files.length > 0 ){
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sizes views and opens preferences before initData loads the photo. initData
        // runs before the sticker setup so a pageIndex extra can set currentPosition first.
        setContentView(R.layout.activity_sticker);
        initView();
        Intent intent = getIntent();
        initData(intent);

        stickers = StickerStore.getInstance().getAllStickers();
        stickerItemAdapter = new StickerItemAdapter(stickers, R.layout.sticker_item_layout);

        List<PhotoSticker> localStickers = StickerStore.getInstance().getLocalStickers();

        // True only when initData read a pageIndex of zero or more, which puts currentPosition at
        // one or above.
        if (currentPosition > Default_Size) {
            mStickerActivity.setVisibility(View.VISIBLE);
            mStickerSwitcher.setVisibility(View.GONE);
            mStickerActivity.setImageURI(Uri.parse(stickers.get(currentPosition).getPath()));
        } else if (localStickers.size() > 0) {// 如果本地有默认贴纸，就随机选一个使用
            // Assumes the local stickers are the last entries in stickers. For example, with 10
            // stickers of which 4 are local and a random index of 2, currentPosition = 10 - 4 + 2
            // = 8.
            currentPosition = (stickers.size() - localStickers.size());
            int index = new Random().nextInt(localStickers.size());
            currentPosition = currentPosition + index;
            mStickerSwitcher.setImageURI(Uri.fromFile(new File(localStickers.get(index).getPath())));
            // dip2px(0) gives no bottom padding, so this clears any padding the layout set.
            int padding = Utils.dip2px(0);
            mPictureStickerLayout.setPadding(0, 0, 0, padding);
        }

        initShareView();

        boolean showAnimal = false;
        // Plays the jump hint only until onStickerClick has saved key_sticker_animal as true.
        if (!Setting.getInstance().loadBoolean("key_sticker_animal")) {
            showAnimal = true;
        }

        if (showAnimal) {
            // Posted with a 500 ms delay so the hint starts after the switcher has been laid out
            // and shown.
            mStickerSwitcher.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpView(mStickerSwitcher);
                }
            }, 500);
        }

    }

    /**
     * Called from onCreate with the launch intent and from onActivityResult with the filter
     * screen's result. Both must carry the Picture_Path extra, because new File(null) throws.
     */
    private void initData(Intent intent) {
        if (intent == null) {
            return;
        }
        tcFromPage = intent.getStringExtra("来源");
        tcFilterName = intent.getStringExtra("滤镜");
        tcComposeDegree = intent.getStringExtra("磨皮强度");
        tcVignette = intent.getStringExtra("暗角");
        tcBlur = intent.getStringExtra("模糊");

        // A missing pageIndex defaults to -1 and leaves currentPosition unchanged.
        int index = intent.getIntExtra("pageIndex", -1);
        if (index >= 0) {
            currentPosition = index + 1;
        }

        if ("拍照".equals(tcFromPage)) {
            // The filter button is only ever shown here, never hidden, so a later result from
            // another source keeps it visible.
            mFilter.setVisibility(View.VISIBLE);
        }
        pic_path = intent.getStringExtra(ImageFiltersActivity.Picture_Path);
        LogUtil.d("pic_path " + pic_path);
        // The 1200x1600 resize limit has the same 3:4 shape as the preview area.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(pic_path)))
                .setResizeOptions(new ResizeOptions(1200, 1600))
                .setAutoRotateEnabled(true).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(request).build();
        picture.setController(controller);
    }

    private void initView() {
        // Opened here because doCompose writes lastPicturePath into it after every save.
        mySharePerferences = getSharedPreferences("usertip", Context.MODE_PRIVATE);
        // Both the container and the picture get the 3:4 preview size computed from the screen
        // width.
        mLayout.setLayoutParams(new LinearLayout.LayoutParams(width * 1, width / 3 * 4));
        picture.setLayoutParams(new RelativeLayout.LayoutParams(width * 1, width / 3 * 4));
        // Build.VERSION.SDK is a string, so it is parsed before comparing it against the API
        // level.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            mHorizontalListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Every view the ImageSwitcher creates fills the switcher and stretches its image with
        // FIT_XY.
        mStickerSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView view = new ImageView(me);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return view;
            }
        });
    }

    private void initShareView() {
        // Once the layout is measured, pushes the share panel down by its own height so it starts
        // hidden. The listener removes itself so this happens once, and returning true lets that
        // frame draw.
        mShareLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mShareLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                mShareLayout.setTranslationY(mShareLayout.getHeight());
                return true;
            }
        });

        ShareContent shareContent = new ShareContent();
        shareList = shareContent.getShareDataList();
        gridView.setAdapter(new BaseAdapter<ShareContent.ShareData>(shareList, R.layout.share_adapter_item) {
            @Override
            protected void bindView(View convertView, final int position, ViewHolder viewHolder) {
                viewHolder.getImageView(R.id.image_view)
                        .setImageResource(getItem(position).getResourceId());
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Guards the getItem call below, which reads the sticker entry at currentPosition.
                if( stickerItemAdapter.getItemCount() == 0 ) {
                    return;
                }
                // The chosen sticker's metadata is read now, so a later strip change does not
                // affect this share.
                final MetaDataBean metaDataBean = stickerItemAdapter.getItem(currentPosition).getMetaDataBean();
                final ShareHelper.SharePlat plat = shareList.get(position).getPlat();
                final Bitmap sourceBitmap = BitmapFactory.decodeFile(pic_path);
                if (sourceBitmap == null) {
                    ToastUtil.showToastLong(getString(R.string.content_lost));
                    return;
                }
                int bitmapWidth = sourceBitmap.getWidth();
                int markSize = (int) ((float) (Utils.dip2px(100) * bitmapWidth) / width);
                getSticker(markSize, new StickerCallback() {
                    @Override
                    public void callback(Bitmap stickerBitmap) {
                        // Instagram gets the original photo and the sticker as separate files
                        if( plat == ShareHelper.SharePlat.ins ) {
                            if( stickerBitmap == null ) {
                                ShareHelper.share( me , plat , null  , pic_path , null , null);
                            }else {
                                String stickerPath = FileUtil.FILE_CACHE_PATH + "/sticker.png";
                                BitmapUtil.storeImagePng(stickerBitmap, new File(stickerPath));
                                ShareHelper.share( me , plat , null  , pic_path , stickerPath , null);
                            }
                        }else {
                            String resultPath = doCompose(sourceBitmap, stickerBitmap, true);
                            ShareHelper.share(me, plat, resultPath , null , null, metaDataBean);
                        }
                    }
                });
                // The panel closes at once, while an Activity sticker may still be downloading and
                // the share happens later in the callback.
                hideShareLayout();
            }
        });
    }

    @OnClick(R.id.hide_share)
    public void hideShareLayout() {
        // Slides the panel down by its own height with a slight overshoot, then hides the mask
        // that marks the panel as open.
        mShareLayout.animate().translationY(mShareLayout.getHeight()).setDuration(400)
                .setInterpolator(new OvershootInterpolator(1)).start();
        mMask.setVisibility(View.GONE);
    }

    @OnClick(R.id.share)
    public void share() {
        if (PreventEvent.isPreventEvent()) {
            return;
        }
        TCAgent.onEvent(me, "分享图片", null, buildShareTCAgent());
        TCAgent.onEvent(me, "点击分享");
        // Sliding back to zero reveals the panel. The visible mask doubles as the open flag that
        // onBackPressed checks.
        mShareLayout.animate().translationY(0).setDuration(400).start();
        mMask.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.act_sticker_mask)
    public void clickOnMask() {
        hideShareLayout();
    }

    @Override
    public void onBackPressed() {
        // While the share panel is open, the back key closes the panel instead of leaving the
        // screen.
        if (mMask.getVisibility() == View.VISIBLE) {
            hideShareLayout();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Highlights the item at currentPosition with arrow_mask and loads each icon by sticker type.
     * Clicks go to the listener that onStickerClick sets right after attaching this adapter.
     */
    private class StickerItemAdapter extends MySimpleRecycleAdapter<PhotoSticker> {
        private AdapterView.OnItemClickListener onItemClickListener;

        public StickerItemAdapter(List<PhotoSticker> items, int layoutId) {
            super(layoutId);
            setItems(items);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
            // Reads the outer currentPosition, so notifyDataSetChanged after a selection moves the
            // highlight.
            viewHolder.get(R.id.arrow_mask).setVisibility(currentPosition == position ? View.VISIBLE : View.GONE);
            ImageView icon = (ImageView) viewHolder.get(R.id.item_sticker_image);
            switch (getItem(position).getType()) {
                case Local:
                    Glide.with(me).load(new File(getItem(position).getPath()))
                            .placeholder(R.mipmap.tag_bg).centerCrop().into(icon);
                    break;
                case Activity:
                    Glide.with(me).load(Uri.parse(getItem(position).getPath()))
                            .placeholder(R.mipmap.tag_bg).centerCrop().into(icon);
                    break;
                case None:
                    icon.setImageResource(R.mipmap.tag_none);
                    break;
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes a null parent and id 0; the listener in onStickerClick uses only the
                    // position.
                    onItemClickListener.onItemClick(null, v, position, 0);
                }
            });

        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    /**
     * Scales the view from 1 to 1.2 and back. Three repeats in REVERSE mode give four 400 ms runs,
     * 1.6 s in all, ending back at scale 1. The update listener sets scaleX and scaleY on every
     * frame.
     */
    public static void jumpView(final View view) {
        PropertyValuesHolder mScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f);
        PropertyValuesHolder mScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f);
        ValueAnimator animal = ValueAnimator.ofPropertyValuesHolder(mScaleX, mScaleY);
        animal.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setScaleX((float) animation.getAnimatedValue("scaleX"));
                view.setScaleY((float) animation.getAnimatedValue("scaleY"));
            }
        });
        animal.setInterpolator(new LinearInterpolator());
        animal.setDuration(400);
        animal.setRepeatCount(3);
        animal.setRepeatMode(ValueAnimator.REVERSE);
        animal.setTarget(view);
        animal.start();
    }
}
