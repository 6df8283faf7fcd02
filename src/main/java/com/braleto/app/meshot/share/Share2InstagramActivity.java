/*
 * Screen that frames a photo, with an optional tag image, in one of three layouts and shares a
 * square capture of it to Instagram. onCreate reads the paths and text from the intent. After the
 * first layout it sets the banner height to half the height left above and below a square as wide
 * as the container. Tapping a grid cell switches masks, padding, background and scale, and confirm
 * crops the centre square, writes it to a temp JPEG and hands it to ShareHelper.
 */
package com.braleto.app.meshot.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.adapters.BaseAdapter;
import com.braleto.app.meshot.adapters.ViewHolder;
import com.braleto.app.meshot.multitouch.GestureImageView;
import com.braleto.app.meshot.utils.BitmapUtil;
import com.braleto.app.meshot.utils.FileUtil;
import com.vellefen.core.BaseActivity;

import java.io.File;
import java.util.Arrays;

public class Share2InstagramActivity extends BaseActivity {

    /**
     * Photo path, caption and optional tag image path, read from the intent extras file, text and
     * file_tag.
     */
    private String _path;
    private String _text;
    private String _tagPath;

    private AcitonAdapter mAdapter;

    @InjectView(R.id.act_share_gesture_view)
    GestureImageView mGestureView;
    @InjectView(R.id.act_share_sticker)
    ImageView mSticker;
    @InjectView(R.id.act_share_mask_top)
    View mMaskTop;
    @InjectView(R.id.act_share_mask_bottom)
    View mMaskBottom;
    @InjectView(R.id.act_share_container)
    RelativeLayout mContainer;
    @InjectView(R.id.act_share_actions)
    GridView mActions;
    @InjectView(R.id.act_share_cancel)
    TextView mCancel;
    @InjectView(R.id.act_share_confirm)
    TextView mConfirm;

    /**
     * Height of each band above and below the centred square; it stays 0 until the posted step in
     * initView runs.
     */
    private int mBannerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_instagram);
        ButterKnife.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            _path = intent.getStringExtra("file");
            _text = intent.getStringExtra("text");
            _tagPath = intent.getStringExtra("file_tag");
            initView();
            initListener();
        } else {
            finish();
        }
    }

    @OnClick(R.id.act_share_cancel)
    public void cancel() {
        finish();
    }

    @OnClick(R.id.act_share_confirm)
    public void confirm() {
        // The drawing cache gives a bitmap of the container as it is currently laid out.
        mContainer.setDrawingCacheEnabled(true);
        mContainer.buildDrawingCache();
        Bitmap bitmap = mContainer.getDrawingCache();

        int screenWidth = ShotApplication.requestScreenWidth();
        // Crops a square starting below the top band. With a 1080 px wide screen and a 420 px
        // band, rows 420 to 1499 are kept. This relies on the container being as wide as the
        // screen.
        bitmap = Bitmap.createBitmap(bitmap, 0, mBannerHeight, screenWidth, screenWidth);

        String cache = FileUtil.FILE_CACHE_PATH + "/temp" + System.currentTimeMillis() + ".jpg";
        final File file = new File(cache);
        BitmapUtil.storeImage(bitmap, file);
        bitmap.recycle();
        mContainer.setDrawingCacheEnabled(false);

        ShareHelper.shareToInstagram(me, cache, _text);

        // Keeps the temp file on disk for 3 seconds after the share starts, then deletes it; the
        // posted runnable still runs after finish.
        mSticker.postDelayed(new Runnable() {
            @Override
            public void run() {
                file.delete();
            }
        }, 3000);
        finish();
    }

    private void initView() {
        mAdapter = new AcitonAdapter();
        mActions.setAdapter(mAdapter);
        // With no tag path the sticker is hidden, but the status methods still change its layout
        // params.
        if (_tagPath == null) {
            mSticker.setVisibility(View.GONE);
        } else {
            Bitmap tagBitmap = BitmapFactory.decodeFile(_tagPath);
            mSticker.setImageBitmap(tagBitmap);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(_path);
        mGestureView.setImageBitmap(bitmap);

        // Posted so that the container's width and height are read after layout has given them
        // values.
        mSticker.post(new Runnable() {
            @Override
            public void run() {
                int width = mContainer.getWidth();
                int height = mContainer.getHeight();

                // Example: a 1080 x 1920 container gives (1920 - 1080) / 2 = 420 px for each band.
                mBannerHeight = (height - width) / 2;
                mMaskTop.getLayoutParams().height = mBannerHeight;
                mMaskBottom.getLayoutParams().height = mBannerHeight;
                change2StatusDefault();
                mContainer.requestLayout();
            }
        });
    }

    private void initListener() {
        mActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The layout is switched first, then the adapter marks the tapped cell so that its
                // arrow mask shows.
                changeStatus(position);
                mAdapter.setCurrentPosition(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void changeStatus(int position) {
        // Positions follow the adapter's drawables: 0 square, 1 rectangle and 2 canvas. Any other
        // position is ignored.
        switch (position) {
            case 0:
                change2StatusDefault();
                break;
            case 1:
                change2StatusRect();
                break;
            case 2:
                change2StatusInner();
                break;
        }
    }

    /**
     * Canvas layout, the same as the rectangle layout except that the image is scaled to 0.9 in a
     * posted runnable instead of at once.
     */
    private void change2StatusInner() {
        mMaskTop.setVisibility(View.GONE);
        mMaskBottom.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSticker.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);

        mContainer.setPadding(0, mBannerHeight, 0, mBannerHeight);
        mContainer.setBackgroundColor(getResources().getColor(R.color.ss_cam_ins_bg));

        mGestureView.post(new Runnable() {
            @Override
            public void run() {
                mGestureView.scale(0.9f);
            }
        });
    }

    /**
     * Rectangle layout: the masks are hidden and the container is padded by the band height top
     * and bottom, so those bands show the container's background colour.
     */
    private void change2StatusRect() {
        mMaskTop.setVisibility(View.GONE);
        mMaskBottom.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSticker.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);

        mContainer.setPadding(0, mBannerHeight, 0, mBannerHeight);
        mContainer.setBackgroundColor(getResources().getColor(R.color.ss_cam_ins_bg));
        mGestureView.scale(1);
    }

    private void change2StatusDefault() {
        mMaskTop.setVisibility(View.VISIBLE);
        mMaskBottom.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSticker.getLayoutParams();
        // Bottom margin equal to the band height; the other two layouts set it back to 0 and pad
        // the container instead.
        lp.setMargins(0, 0, 0, mBannerHeight);

        mContainer.setPadding(0, 0, 0, 0);
        mContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
        mGestureView.scale(1);
    }

    /**
     * Grid adapter over the three layout icons. currentPosition marks the selected cell and starts
     * at 0, the default layout.
     */
    private static class AcitonAdapter extends BaseAdapter<Integer> {
        private int currentPosition = 0;

        protected AcitonAdapter() {
            super(R.layout.ins_item);
            setItems(Arrays.asList(R.drawable.ss_share_ins_square_selector, R.drawable.ss_share_ins_rectangle_selector, R.drawable.ss_share_ins_canvas_selector));
        }

        public void setCurrentPosition(int position) {
            currentPosition = position;
        }

        @Override
        protected void bindView(View convertView, int position, ViewHolder holder) {
            holder.getImageView(R.id.image_view).setImageResource(getItem(position));
            // Only the selected cell shows its arrow mask; INVISIBLE keeps every cell the same
            // size.
            holder.getImageView(R.id.arrow_mask).setVisibility(currentPosition == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
