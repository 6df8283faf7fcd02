/*
 * Unpacks the preset filters and the stickers from the app's assets onto storage on the
 * IntentService worker thread, then posts CopyCompleteEvent on the default EventBus. Both sets are
 * handled the same way. If the unpacked folder or the versioned zip is missing, the old folder is
 * deleted, the zip is copied out of assets under a name ending in the version, and the zip is
 * decompressed. The versioned zip is kept as a marker, so later runs skip work that is already
 * done.
 */
package com.braleto.app.meshot.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;

import com.braleto.app.meshot.utils.Events;
import com.braleto.app.meshot.widgets.StickerStore;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.lightroom.service.WLPresetFilterStore;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class copyFile extends IntentService {
    /**
     * Each version string is appended to its zip name, so filters get the marker
     * presetFilters.zip.12 and stickers get sticker.zip.5. Raising a value makes its marker
     * missing, which forces a fresh copy and unpack on the next run.
     */
    String Filter_Version = "12";
    String Sticker_Version = "5";

    public copyFile() {
        super("CopyAssetsToSDCard");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String targetLocation = WLPresetFilterStore.getFilterFolder()+"/"+"presetFilters.zip."+Filter_Version;
        String filterLocation = WLPresetFilterStore.getFilterFolder() + "/presetFilters";
        File filterFile = new File(filterLocation);
        File targetFile = new File(targetLocation);

        if(filterFile.exists()==false || targetFile.exists()==false){
            FileUtil.deleteFile(filterLocation);
            LogUtil.d("do copy");
            copyAssertFileToSDcard("presetFilters.zip", targetLocation);

            try {
                FileUtil.ZipUtil.decompress(targetLocation);
            } catch (Exception e) {
                e.printStackTrace();
                // Without the zip the next start unpacks the filters again.
                FileUtil.deleteFile(targetLocation);
            }
        }

        String StickerTargetLocation = FileUtil.FILE_CACHE_PATH+"/sticker.zip."+Sticker_Version;
        String sticker = StickerStore.getInstance().STICKER_PATH;
        File StickerLocation = new File(sticker);
        File StickerTargetFile = new File(StickerTargetLocation);
        if(StickerLocation.exists()==false || StickerTargetFile.exists()==false) {
            FileUtil.deleteFile(sticker);

            LogUtil.d("do copy");
            copyAssertFileToSDcard("sticker.zip", StickerTargetLocation);
            try {
                FileUtil.ZipUtil.decompress(StickerTargetLocation);
            } catch (Exception e) {
                e.printStackTrace();
                // Without the zip the next start unpacks the stickers again.
                FileUtil.deleteFile(StickerTargetLocation);
            }
        }


        // Posted whether or not either copy or unpack succeeded, so listeners learn only that the
        // work has ended.
        EventBus.getDefault().post(new Events.CopyCompleteEvent());
    }


    /**
     * Streams one asset into targetLocation, creating missing parent folders first; both streams
     * are closed in finally even when opening or copying fails.
     */
    private void copyAssertFileToSDcard(String assertFileName, String targetLocation) {
        AssetManager assetsManager = getResources().getAssets();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File targetFile = new File(targetLocation);
            File targetFolder = targetFile.getParentFile();
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
            inputStream = assetsManager.open(assertFileName);
            fileOutputStream = new FileOutputStream(targetLocation);
            FileUtil.StreamUtil.copy(inputStream, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // A part copy is not left to be taken for the whole archive.
            FileUtil.deleteFile(targetLocation);
        } finally {
            FileUtil.StreamUtil.close(inputStream);
            FileUtil.StreamUtil.close(fileOutputStream);
        }
    }
}
