/*
 * Reads a picture path from the launching intent, decodes it against the screen size for display,
 * and on edit copies the file into the cache folder and opens the filter screen with the copy's
 * path. The decoded bitmap stays in a field so onDestroy can recycle it. Closing plays the pop-out
 * animation through the overridden finish.
 */
package com.braleto.app.meshot.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.utils.ToastUtil;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.BitmapUtil;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.TransactionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one album picture. Edit hands a copy of it to ImageFiltersActivity; back returns to the
 * album grid.
 */
public class PictureDetailActivity extends BaseActivity {

    /**
     * The "picture_path" extra. edit copies this file's own bytes, not the decoded bitmap.
     */
    private String mPicturePath;
    /**
     * This is the only reference to the decoded picture. It is recycled in onDestroy, so it must
     * not be used after that.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_detail);

        mPicturePath = getIntent().getStringExtra("picture_path");
        mBitmap = BitmapUtil.decodeBitmap(mPicturePath, ShotApplication.requestScreenWidth(), ShotApplication.requestScreenHeight());
        ((ImageView) findViewById(R.id.act_picture_image)).setImageBitmap(mBitmap);

        findViewById(R.id.act_picture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.act_picture_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit();
            }
        });
    }

    /**
     * ImageFiltersActivity deletes the file it is given, so it gets a "temp" copy in the cache
     * folder (cleared at start-up) and the gallery original stays.
     */
    private void edit() {
        FileUtil.checkFile(FileUtil.FILE_CACHE_PATH);
        // The millisecond timestamp gives each edit's copy its own file name.
        File copy = new File(FileUtil.FILE_CACHE_PATH, "temp" + System.currentTimeMillis() + ".jpg");
        // The streams are declared outside the try so the finally block can reach whichever one
        // was opened.
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(mPicturePath);
            out = new FileOutputStream(copy);
            FileUtil.StreamUtil.copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy may leave a partial file behind, so it is removed and the filter
            // screen is not started.
            copy.delete();
            ToastUtil.showToastShort(R.string.error_occur);
            return;
        } finally {
            // This runs on both success and failure, so both streams are released before the
            // intent starts.
            FileUtil.StreamUtil.close(in);
            FileUtil.StreamUtil.close(out);
        }
        Intent intent = new Intent(me, ImageFiltersActivity.class);
        intent.putExtra(ImageFiltersActivity.Picture_Path, copy.getPath());
        startActivity(intent);
        // The transition is applied right after startActivity, so it belongs to this screen
        // switch.
        TransactionUtil.doAnimationWith(me, TransactionUtil.Transaction.GROW_FADE);
    }

    @Override
    public void finish() {
        // Opened with PUSH_IN from the album grid.
        finishWithAnim(TransactionUtil.Transaction.POP_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmap != null) {
            // Recycling frees the pixels at once. This is safe here because the activity and its
            // ImageView are going away.
            mBitmap.recycle();
        }
    }
}
