/*
 * Shows one album's image paths in a three-column grid and opens a tapped image in
 * PictureDetailActivity. The album name and path list come from the launching intent's extras
 * under KEY_ALBUM_NAME and KEY_ALBUM_PATHLIST. Before opening an image, the click handler decodes
 * it fully to confirm it is readable, and shows a toast and stays put when decoding throws or
 * yields null. The finish button reports RESULT_OK and the back button reports nothing; both close
 * through finishWithAnim with POP_OUT.
 */
package com.braleto.app.meshot.activities.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.activities.PictureDetailActivity;
import com.braleto.app.meshot.adapters.AlbumContentAdapter;
import com.braleto.app.meshot.utils.ToastUtil;
import com.braleto.app.meshot.utils.Util;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.StringUtil;
import com.vellefen.core.utils.TransactionUtil;

import java.util.ArrayList;

public class AlbumListDetailActivity extends BaseActivity {

    @InjectView(R.id.grid_view)
    GridView mGridView;
    @InjectView(R.id.title)
    TextView mTitle;

    private AlbumContentAdapter mContentAdapter;

    public static final String KEY_ALBUM_NAME = "KEY_ALBUM_NAME";
    public static final String KEY_ALBUM_PATHLIST = "KEY_ALBUM_PATHLIST";

    /**
     * Replaced by the list from the extras when a bundle is present; otherwise this empty list
     * stays.
     */
    private ArrayList<String> mPhotoPathList = new ArrayList<String>();

    @OnClick(R.id.goback)
    public void goBackOnClick(){
        finish();
    }

    @OnClick(R.id.finish)
    public void finishOnClick(){
        // RESULT_OK tells AlbumListActivity to close as well.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumlist_detail);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String title = bundle.getString(KEY_ALBUM_NAME);
            // An empty or missing name keeps whatever title the layout already shows.
            if (!StringUtil.isEmpty(title))
                mTitle.setText(title);
            mPhotoPathList = bundle.getStringArrayList(KEY_ALBUM_PATHLIST);
        }

        initData();
        initListener();
    }

    private void initData() {
        mContentAdapter = new AlbumContentAdapter(mPhotoPathList, R.layout.item_album_detail);
        mGridView.setAdapter(mContentAdapter);
        mGridView.setNumColumns(3);
        // Grid gaps are 2 dp, converted to pixels by Util.dip2px.
        mGridView.setHorizontalSpacing(Util.dip2px(2));
        mGridView.setVerticalSpacing(Util.dip2px(2));
    }


    private void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                // This is a full decode, not a bounds-only one, so a file BitmapFactory cannot
                // read returns null and leads to the image_unsupport toast.
                op.inJustDecodeBounds = false;

                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(mPhotoPathList.get(position), op);
                } catch (Exception e) {
                    ToastUtil.showToastLong(getString(R.string.image_unsupport));
                    return;
                }
                if (bitmap == null) {
                    ToastUtil.showToastLong(getString(R.string.image_unsupport));
                    return;
                } else {
                    if (!bitmap.isRecycled()) {
                        // The bitmap served only as a readability check and is released at once;
                        // PictureDetailActivity receives just the path.
                        bitmap.recycle();
                    }

                    Intent intent = new Intent(AlbumListDetailActivity.this, PictureDetailActivity.class);
                    // The image is passed by path under the "picture_path" extra key.
                    intent.putExtra("picture_path", mPhotoPathList.get(position));
                    startActivity(intent);
                    TransactionUtil.doAnimationWith(me, TransactionUtil.Transaction.PUSH_IN);
                }
            }
        });
    }

    @Override
    public void finish() {
        finishWithAnim(TransactionUtil.Transaction.POP_OUT);
    }

}
