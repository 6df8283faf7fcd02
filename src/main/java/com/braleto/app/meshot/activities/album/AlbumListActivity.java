/*
 * Lists the device's image albums and opens one in AlbumListDetailActivity. initData queries the
 * external MediaStore images newest first, skips rows with an empty path or a path ending in gif
 * or GIF, and groups the remaining paths by bucket display name. initView then hands the names and
 * the grouped map to an AlbumAdapter. Tapping a row passes that album's name and path list to the
 * detail screen under request code 1, and a RESULT_OK coming back closes this list as well.
 */
package com.braleto.app.meshot.activities.album;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.adapters.AlbumAdapter;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.StringUtil;
import com.vellefen.core.utils.TransactionUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumListActivity extends BaseActivity {

    @InjectView(R.id.photo_list)
    ListView listview;

    @InjectView(R.id.album_goback)
    TextView mTextViewBack;

    /**
     * Maps each bucket name to its image paths in query order, so each album lists its newest
     * image first.
     */
    Map<String, List<String>> mAlbumMap = new LinkedHashMap<>();
    /**
     * Album names in the order first seen, so an album's position follows its most recent image;
     * list row positions index into this list.
     */
    List<String> mAlbumNameSorted = new ArrayList<>();

    AlbumAdapter mAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used in onItemClick; AlbumListDetailActivity's finish
        // button returns RESULT_OK, so both screens close together.
        if (resultCode == RESULT_OK && requestCode == 1)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumlist);

        // initData must fill the map and the name list before initView gives them to the adapter.
        initData();
        initView();
        initListener();
    }

    private void initView() {
        mAdapter = new AlbumAdapter(mAlbumNameSorted, R.layout.item_album);
        mAdapter.setAlbum(mAlbumMap);
        listview.setAdapter(mAdapter);
    }

    public void initData() {
        final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        String selection = "";
        String[] selectionArgs = null;

        String IMAGE_ORDER_BY = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor mImageExternalCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, selection, selectionArgs, IMAGE_ORDER_BY);

        String path, name;
        while (null != mImageExternalCursor && mImageExternalCursor.moveToNext()) {
            mImageExternalCursor.getString(0);
            path = mImageExternalCursor.getString(1);
            name = mImageExternalCursor.getString(2);

            if (StringUtil.isEmpty(path))
                continue;
            if (path.endsWith("gif") || path.endsWith("GIF")) //跳过gif文件
                continue;

            // For example, rows (Camera, a), (Screenshots, b), (Camera, c) give names [Camera,
            // Screenshots] and Camera mapped to [a, c].
            List<String> albumList = mAlbumMap.get(name);
            if (albumList == null) {
                albumList = new ArrayList<String>();
                mAlbumMap.put(name, albumList);
                mAlbumNameSorted.add(name);
            }

            albumList.add(path);
        }
    }

    public void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlbumListActivity.this, AlbumListDetailActivity.class);
                intent.putExtra(AlbumListDetailActivity.KEY_ALBUM_NAME, mAlbumNameSorted.get(position));
                intent.putStringArrayListExtra(AlbumListDetailActivity.KEY_ALBUM_PATHLIST,
                        (ArrayList) mAlbumMap.get(mAlbumNameSorted.get(position)));
                me.startActivityForResult(intent, 1);
                TransactionUtil.doAnimationWith(me, TransactionUtil.Transaction.PUSH_IN);


            }
        });
    }

    @Override
    public void finish() {
        // Closing goes through finishWithAnim with the PRESENT_DOWN transition, including the
        // close caused by onActivityResult.
        finishWithAnim(TransactionUtil.Transaction.PRESENT_DOWN);
    }

    @OnClick(R.id.pic_select)
    public void goBack() {
        finish();
    }
}
