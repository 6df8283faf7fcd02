/*
 * Checks the server for a newer app version at most once a day unless the check is forced, then
 * shows an update dialog and downloads the package from a URL taken from a control JSON.
 * initGlobalSetting fetches that control JSON and caches it in Setting. getGlobalController reads
 * the cache, falling back to a bundled raw file when nothing is cached yet. The download URL is
 * resolved only when the user taps the update button, so it uses whatever control content is
 * present at that moment.
 */
package com.braleto.app.meshot.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.apis.DownloadTask;
import com.braleto.app.meshot.apis.MyApis;
import com.braleto.app.meshot.apis.Version;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.utils.ToastUtil;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.JsonUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.core.utils.StringUtil;

import java.io.File;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 对app进行升级
 * <p/>
 * 需要服务器提供json文件, 并且正确修改前端接口
 * <p/>
 * <p/>
 * MyApis.checkVersion访问服务器
 * MyApis.updateApkUrl 更新本地缓存的网络控制文件
 */
public class AppUpdateManager {

    /**
     * Setting key that holds the time, in epoch milliseconds, of the last check that was not
     * suppressed.
     */
    private static final String LAST_NOTIFY_UPDATE_TIME = "LAST_NOTIFY_UPDATE_TIME";
    /**
     * Host activity that builds the dialog and supplies its strings; a dialog needs an activity
     * context.
     */
    private Activity mActivity;


    public AppUpdateManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 检测更新
     */
    public void checkVersion(final boolean forceCheck) {
        LogUtil.d("检查更新");
        long lastNofityTime = Setting.getInstance().loadLong(LAST_NOTIFY_UPDATE_TIME);
        long now = System.currentTimeMillis();

        // 一天内只提示一次（毫秒）
        if (now - lastNofityTime < 86400 * 1000L && !forceCheck) {
            LogUtil.d("不再进行提示更新");
            return;
        } else {
            // The time is saved before the request is sent, so a request that fails still counts
            // toward the one-day limit.
            Setting.getInstance().saveLong(LAST_NOTIFY_UPDATE_TIME, now);
        }

        MyApis.checkVersion(new Callback<Version>() {
            @Override
            public void success(Version version, Response response) {
                LogUtil.d("请求更新协议：" + response.getStatus());
                LogUtil.d(JsonUtil.getInstance().toJson(version));
                // A forced update takes precedence over an optional one. The "already latest"
                // toast appears only when forceCheck is set, so unforced checks stay silent when
                // no update exists.
                if (version.isForceUpdate()) {
                    notifyUpdate(version.getDescription(), true);
                } else if (version.isNeedUpdate()) {
                    notifyUpdate(version.getDescription(), false);
                } else if (forceCheck) {
                    ToastUtil.showToastShort("当前已是最新");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only logged and the user sees nothing.
                LogUtil.d("请求更新协议失败 " + error);
            }
        });
    }

    /**
     * 提示更新
     */
    private void notifyUpdate(String description, boolean force) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_DARK)
                        .setTitle(R.string.vellefen_update)
                        .setMessage(mActivity.getString(R.string.update_app) + "\n" + description)
                        .setCancelable(false)
                        .setPositiveButton(mActivity.getString(R.string.update_now),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        String fileName = "miniShot-release.apk";
                                        File saveFilePath = new File(FileUtil.FILE_CACHE_PATH, fileName);
                                        // Appending the current time as a query parameter makes
                                        // each download URL distinct, so a cache cannot serve an
                                        // older file.
                                        String url = getGlobalController().WPUpgradeUrl + "?t=" + System.currentTimeMillis();
                                        new DownloadTask(url, saveFilePath).execute();
                                    }
                                });
        // For a forced update there is no negative button and the dialog is not cancelable, so the
        // update button is the only way to close it.
        if (!force) {
            builder.setNegativeButton(mActivity.getString(R.string.alert_dialog_cancel), null);
        }
        // Any error while creating or showing the dialog is discarded here.
        try {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Throwable ignore) {
        }
    }

    /**
     * 本地缓存网络控制文件所用的键
     */
    public static final String GlobalLocalSetting = "com.braleto.app.meshot.controll";
    /**
     * 网络控制文件地址
     */
    public static final String GlobalWebSetting = "http://downloads.example/" + GlobalLocalSetting + ".json";


    /**
     * 初始化网络控制文件
     */
    public static void initGlobalSetting() {
        // The request is asynchronous, and getGlobalController uses the bundled file until it
        // succeeds. On success the body is read as UTF-8 and overwrites the previous cache. On
        // failure the old cache is kept.
        MyApis.updateApkUrl(new Callback<retrofit.client.Response>() {
            @Override
            public void success(retrofit.client.Response response, retrofit.client.Response response2) {
                try {
                    if (response != null && response.getBody() != null && response.getBody().in() != null) {
                        String content = FileUtil.readString(response.getBody().in(), "utf-8");
                        Setting.getInstance().saveString(GlobalLocalSetting, content);
                    }
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtil.e(error.getMessage());
            }
        });
    }


    /**
     * 获取网络控制文件，无缓存时读取内置文件
     */
    public static GlobalController getGlobalController() {
        // The content is parsed again on every call, so each result reflects the latest cached
        // content.
        String jsonContent = Setting.getInstance().loadString(GlobalLocalSetting);
        if (StringUtil.isEmpty(jsonContent)) {
            jsonContent = JsonUtil.getInstance().jsonStringFromRawFile(ShotApplication.getContext(), R.raw.global_controller);
        }
        GlobalController globalController = JsonUtil.getInstance().fromJson(jsonContent, GlobalController.class);
        return globalController;
    }


    /**
     * Holds the upgrade download URL that is read from the control JSON.
     */
    public class GlobalController {
        public String WPUpgradeUrl;
    }
}
