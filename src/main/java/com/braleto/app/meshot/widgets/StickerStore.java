/*
 * A process-wide holder of photo stickers that combines image files cached on disk with stickers
 * for a promoted activity fetched from the server. getLocalStickers scans the sticker folder and
 * caches the result. initActivities chains two API calls and replaces the activity list when the
 * second one returns. getAllStickers builds a fresh list from both sources plus a leading "none"
 * entry. Once activity stickers arrive, a LoadStickerEvent is posted on the EventBus five seconds
 * later so screens can rebuild from getAllStickers.
 */
package com.braleto.app.meshot.widgets;

import android.os.Handler;

import com.braleto.app.meshot.apis.MyApis;
import com.braleto.app.meshot.bean.MetaDataBean;
import com.braleto.app.meshot.bean.StickerDetailBean;
import com.braleto.app.meshot.bean.StickerGroupBean;
import com.braleto.app.meshot.utils.Events;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.JsonUtil;
import com.vellefen.core.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 标贴资源仓库
 */
public class StickerStore {

    /**
     * Created lazily by getInstance on first use and then reused.
     */
    public static StickerStore instance = null;

    private List<PhotoSticker> localStickers = new ArrayList<PhotoSticker>();
    private List<PhotoSticker> activityStickers = new ArrayList<>();

    /**
     * Folder under the shared file cache where local sticker images are looked up.
     */
    public final String STICKER_PATH = FileUtil.FILE_CACHE_PATH + "/sticker";

    private StickerStore() {
    }

    public static StickerStore getInstance() {
        if (instance == null) {
            instance = new StickerStore();
        }
        return instance;
    }

    /**
     * 获取本地标贴资源
     */
    public List<PhotoSticker> getLocalStickers() {
        // The scan runs only while the cache is empty, so files added after a successful scan are
        // not picked up. An empty or missing folder leaves the cache empty, and the next call
        // scans again.
        if (localStickers.size() == 0) {
            File folder = new File(STICKER_PATH);
            File[] files = folder.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    // Only file names beginning with "tag" count as stickers.
                    return filename.startsWith("tag");
                }
            });
            // listFiles returns null when the folder does not exist or cannot be read; the
            // still-empty cached list is returned in that case.
            if (files == null) return localStickers;
            for (int i = 0; i < files.length; i++) {
                PhotoSticker sticker = new PhotoSticker();
                sticker.setPath(files[i].getAbsolutePath());
                localStickers.add(sticker);
            }
        }
        return localStickers;
    }

    /**
     * Builds a new list on each call: index 0 is a None-type placeholder, then the activity
     * stickers, then the local ones. For example, 2 activity and 3 local stickers give 6 entries.
     */
    public List<PhotoSticker> getAllStickers() {
        List<PhotoSticker> list = new ArrayList<PhotoSticker>();
        PhotoSticker emptyPhotoSticker = new PhotoSticker();
        emptyPhotoSticker.setType(PhotoSticker.StickerType.None);
        list.add(emptyPhotoSticker);
        list.addAll(getActivityStickers());
        list.addAll(getLocalStickers());
        return list;
    }

    public List<PhotoSticker> getActivityStickers() {
        if (activityStickers.isEmpty()) {
        }
        return activityStickers;
    }

    /**
     * 初始化活动信息
     * 请求 server 返回活动信息列表、以及它们的标贴资源
     */
    public void initActivities() {
        //获取热门活动信息
        MyApis.getGroupStricker("1", "7", "2", new Callback<List<StickerGroupBean>>() {
            @Override
            public void success(List<StickerGroupBean> s, Response response) {
                if (s == null || s.size() == 0)
                    return;
                // Only the first returned group is used; its id keys the detail request.
                MyApis.getStickerDetail(s.get(0).id, new Callback<List<StickerDetailBean>>() {
                    @Override
                    public void success(List<StickerDetailBean> s, Response response) {
                        if (s == null || s.size() == 0) return;
                        List<PhotoSticker> stickers = new ArrayList<>();
                        for (int i = 0; i < s.size(); i++) {
                            String metaData = s.get(i).metadata;
                            // Entries with empty metadata are skipped. Any entry whose metadata
                            // fails to parse, or parses to null, throws inside the try; the catch
                            // drops only that entry and the loop continues.
                            if (!StringUtil.isEmpty(metaData)) {
                                try {
                                    MetaDataBean metaDataBean = JsonUtil.getInstance().fromJson(metaData, MetaDataBean.class);
                                    PhotoSticker sticker = new PhotoSticker();
                                    sticker.setType(PhotoSticker.StickerType.Activity);
                                    sticker.setPath(s.get(i).preview_url);
                                    sticker.setMetaDataBean(metaDataBean);
                                    sticker.setName(metaDataBean.getTitle());
                                    // Inserting at index 0 reverses the server order, so the last
                                    // detail entry ends up first.
                                    stickers.add(0, sticker);
                                } catch (Throwable ignored) {
                                    continue;
                                }
                            }
                        }

                        // This runs even when every entry was dropped, so an empty result clears
                        // any earlier activity stickers.
                        StickerStore.this.appendStickerActivity(stickers);
                        //通知界面更新标贴
                        if (stickers.size() > 0) {
                            // The Handler binds to the looper of the thread running this callback
                            // and posts the event after 5000 ms, only when at least one sticker
                            // was built.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new Events.LoadStickerEvent());
                                }
                            }, 5000);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Replaces the stored list rather than merging into it; a null argument keeps the current
     * list.
     */
    private void appendStickerActivity(List<PhotoSticker> stickers) {
        if (stickers != null) {
            activityStickers = stickers;
        }
    }
}
