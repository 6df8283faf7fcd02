/*
 * Shows the stickers in StickerStore's activity list as swipeable pages and returns the user's
 * choice to the caller. initView reads a start page and a status flag from the launching intent
 * and fills a StickerPagerAdapter with the store's list. A page-change listener keeps the title,
 * deadline and content text and the page indicator in step with the selected page. Choosing use
 * returns RESULT_OK with the current index and the unchanged flag under the same extra keys it was
 * started with, while closing returns RESULT_CANCELED. The activity finishes at once when there is
 * no intent or the store's list is empty.
 */
package com.braleto.app.meshot.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.bean.MetaDataBean;
import com.braleto.app.meshot.utils.DateUtils;
import com.braleto.app.meshot.widgets.PhotoSticker;
import com.braleto.app.meshot.widgets.RoundPageIndicator;
import com.braleto.app.meshot.widgets.StickerStore;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class StickerPopActivity extends BaseActivity {

    /**
     * Extra key used both for the incoming start page and for the page index sent back by
     * useSticker.
     */
    public static final String PAGE_INDEX = "pageIndex";
    /**
     * Extra key for a flag read at start, defaulting to true, and echoed back unchanged in the
     * result.
     */
    public static final String STICKER_STATUS = "stickerStatus";

    @InjectView(R.id.act_sticker_name)
    TextView actStickerName;
    @InjectView(R.id.act_sticker_time)
    TextView actStickerTime;
    @InjectView(R.id.act_sticker_content)
    TextView actStickerContent;
    @InjectView(R.id.act_sticker_use)
    TextView actStickerUse;
    @InjectView(R.id.act_sticker_close)
    ImageView actStickerClose;
    @InjectView(R.id.act_sticker_viewpager)
    ViewPager actStickerViewpager;
    @InjectView(R.id.act_sticker_indicator)
    RoundPageIndicator actStickerIndicator;

    /**
     * Index of the page on screen; updated on every page selection and returned by useSticker.
     */
    private int mCurrentPosition = 0;
    private boolean mStickerStatus;
    private StickerPagerAdapter mStickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pop);
        // Views must be bound before initView, which touches them right away.
        ButterKnife.inject(this);

        initView();
    }



    private void initView() {
        if (getIntent() == null) {
            finish();
        } else if (StickerStore.getInstance().getActivityStickers().size() == 0) {
            finish();
        } else {
            // A missing extra starts on the first page.
            mCurrentPosition = getIntent().getIntExtra(PAGE_INDEX, 0);
            mStickerStatus = getIntent().getBooleanExtra(STICKER_STATUS, true);
            mStickerAdapter = new StickerPagerAdapter();
            // setItems stores the list reference it is given, so getCount and getItem read the
            // store's list directly.
            mStickerAdapter.setItems(StickerStore.getInstance().getActivityStickers());
            actStickerViewpager.setAdapter(mStickerAdapter);
            ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Refreshes the text for the new page: the deadline string is parsed with the
                // pattern yyyy-MM-dd HH:mm:ss and the resulting Date is formatted by
                // DateUtils.fromDeadline.
                public void onPageSelected(int position) {
                    mCurrentPosition = position;
                    actStickerIndicator.setCurrentPage(position);
                    PhotoSticker sticker = mStickerAdapter.getItem(position);
                    MetaDataBean metaData = sticker.getMetaDataBean();
                    actStickerName.setText(metaData.getTitle());
                    Date date = DateUtil.str2date(metaData.getDeadline(), "yyyy-MM-dd HH:mm:ss");
                    actStickerTime.setText(DateUtils.fromDeadline(date));
                    actStickerContent.setText(metaData.getContent());
                }

                public void onPageScrollStateChanged(int state) {
                }
            };
            actStickerViewpager.setOnPageChangeListener(onPageChangeListener);
            // An out-of-range start index falls back to the first page; for example, pageIndex 5
            // with 3 stickers shows page 0.
            if (mCurrentPosition >= mStickerAdapter.getCount()) {
                mCurrentPosition = 0;
            }
            actStickerViewpager.setCurrentItem(mCurrentPosition);
            // Called directly because setCurrentItem does not report a selection when the pager is
            // already on that page, as with page 0 on a fresh pager, which would leave the text
            // empty.
            onPageChangeListener.onPageSelected(mCurrentPosition);
            // A single sticker needs no indicator, so it is hidden; otherwise the indicator gets
            // the page count and the starting page.
            if (mStickerAdapter.getCount() <= 1) {
                actStickerIndicator.setVisibility(View.GONE);
            } else {
                actStickerIndicator.setTotalPage(mStickerAdapter.getCount());
                actStickerIndicator.setCurrentPage(mCurrentPosition);
            }
        }
    }

    @OnClick(R.id.act_sticker_close)
    public void closeBtn() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.act_sticker_use)
    public void useSticker() {
        Intent intent = new Intent();
        // The index is a position in StickerStore's activity list, since the adapter shows that
        // list in order.
        intent.putExtra(PAGE_INDEX, mCurrentPosition);
        intent.putExtra(STICKER_STATUS, mStickerStatus);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Pager adapter that builds one ImageView per sticker; each page view is also its own key
     * object, since isViewFromObject compares by identity.
     */
    public static class StickerPagerAdapter extends PagerAdapter {

        public List<PhotoSticker> items;

        public StickerPagerAdapter() {
        }

       

        public int getCount() {
            // A null list counts as zero pages.
            return items == null ? 0 : items.size();
        }

        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public View instantiateItem(ViewGroup container, int position) {
            // Pages whose sticker has no metadata get only the background colour and no image.
            final MetaDataBean metaDataBean = getItem(position).getMetaDataBean();
            ImageView imageView = new ImageView(container.getContext());
            imageView.setBackgroundResource(R.color.album_sp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // MATCH_PARENT both ways, so the image fills the page in both directions and FIT_XY
            // stretches it to fit.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (metaDataBean != null) {
                Glide.with(container.getContext()).load(metaDataBean.getAd_preview_image_url()).into(imageView);
            }
            // The page is added to the container and returned as its key, so destroyItem can
            // remove that same view.
            container.addView(imageView, lp);
            return imageView;
        }

        
         public Parcelable saveState() {
            // Returns null, so the pager has no adapter state to save or restore.
            return null;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setItems(List<PhotoSticker> items) {
            this.items = items;
        }

        public List<PhotoSticker> getItems() {
            return items;
        }

        public PhotoSticker getItem(int position) {
            // Throws IndexOutOfBoundsException for a position outside the list, and
            // NullPointerException if setItems was never called.
            return items.get(position);
        }
    }
}
