/*
 * Holds process-wide static state: the application context, API-level flags, a shared thread pool,
 * cached display metrics and a typeface. onCreate fills these in and then starts analytics, the
 * image loader, temp-file cleanup, the sticker store, update settings, audio and push. The screen
 * helpers share one cached DisplayMetrics. The "request…Again" methods and requestMin/MaxWidth
 * refresh that cache before reading it. getScreenWidth, getScreenHeight and getScreenDensity read
 * it directly, so they depend on onCreate having filled it.
 */
package com.braleto.app.meshot;

import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;

import com.braleto.app.meshot.helpers.AppUpdateManager;
import com.braleto.app.meshot.helpers.AudioManagerHelper;
import com.braleto.app.meshot.helpers.GPUFilterHelperFactor;
import com.braleto.app.meshot.utils.FileUtil;
import com.braleto.app.meshot.widgets.StickerStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShotApplication extends Application {
    private static DisplayMetrics mDisplayMetrics;
    public  static ContextWrapper mContext;
    public static Boolean mIsHoneyCombUp;
    public static Boolean mIsSandWithUp;
    public static ExecutorService mThreadPools;
    public static float mScreenDensity;
    public static GPUFilterHelperFactor gpuFilterFactor;
    public static Typeface type;

    /**
     * Refreshes the cache when it is empty or when again is true, updating mScreenDensity at the
     * same time; otherwise it returns the cached object.
     */
    public static DisplayMetrics getDefaultDisplayMetrics(boolean again)
    {
        if (mDisplayMetrics == null || again)
        {
            mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            mScreenDensity = mDisplayMetrics.density;
        }

        return mDisplayMetrics;
    }

    public static float getmScreenDensity() {
        return mScreenDensity;
    }

    public static void setmScreenDensity(float mScreenDensity) {
        ShotApplication.mScreenDensity = mScreenDensity;
    }

    public static ContextWrapper getContext() {
        return mContext;
    }

    public static void requestDisplayMetrics()
    {
        getDefaultDisplayMetrics(true);
    }

    public static int requestMinWidth()
    {
        // Refreshing first lets a rotation show up; on a 1080×1920 screen this returns 1080 in
        // either orientation, and requestMaxWidth returns 1920.
        requestDisplayMetrics();
        return Math.min(requestScreenWidth(), requestScreenHeight());
    }

    public static int requestMaxWidth()
    {
        requestDisplayMetrics();
        return Math.max(requestScreenWidth(), requestScreenHeight());
    }

    public static int requestScreenWidth()
    {
        return getDefaultDisplayMetrics(false).widthPixels;
    }

    public static int requestScreenWidthAgain()
    {
        return getDefaultDisplayMetrics(true).widthPixels;
    }

    /**
     * No null check: this throws if called before getDefaultDisplayMetrics has run.
     */
    public static int getScreenWidth(){
        return mDisplayMetrics.widthPixels;
    }

    public static int getScreenHeight(){
        return mDisplayMetrics.heightPixels;
    }

    public static float getScreenDensity(){
        return mDisplayMetrics.density;
    }


    public static int requestScreenHeight()
    {
        return getDefaultDisplayMetrics(false).heightPixels;
    }

    public static int requestScreenHeightAgain()
    {
        return getDefaultDisplayMetrics(true).heightPixels;
    }


    /**
     * Each call refreshes the metrics twice, so a rotation is reflected immediately.
     */
    public static boolean isLandScapeMode()
    {
        return requestScreenWidthAgain() > requestScreenHeightAgain();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set first, since the calls below, and Constant's initialization reached through
        // cleanTempFile, read this context.
        mContext = this;
        // Every branch sets both flags, so neither stays null after onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            mIsHoneyCombUp = true;
            mIsSandWithUp = true;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            mIsHoneyCombUp = true;
            mIsSandWithUp = false;
        }
        else
        {
            mIsHoneyCombUp = false;
            mIsSandWithUp = false;
        }
        getDefaultDisplayMetrics(true);
        // A fixed pool of three threads shared by the whole app.
        mThreadPools = Executors.newFixedThreadPool(3);
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
        Fresco.initialize(this);
        cleanTempFile();
        StickerStore.getInstance().initActivities();
        AppUpdateManager.initGlobalSetting();
        AudioManagerHelper.init();
        type = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
        // Runs last, after the sticker store is initialized.
        initUmengPush();
    }


    /**
     * 友盟推送初始化
     */
    private void initUmengPush(){
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
    }

    /**
     * Deletes files starting with "temp" in the cache directory and files ending in ".tmp" in the
     * photo output folder. listFiles returns null when a directory is missing or unreadable, hence
     * the null checks. Failed deletions are ignored.
     */
    private void cleanTempFile() {
        //temp
        File downloadPath = new File(FileUtil.FILE_CACHE_PATH);
        File[] files = downloadPath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith("temp");
            }
        });
        if (files != null && files.length > 0) {
            for (File f : files) {
                f.delete();
            }
        }
        File outputtemp = new File(Constant.IMAGE_OUTPUT_FOLDER);
        files = outputtemp.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".tmp");
            }
        });
        if (files != null && files.length > 0) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
