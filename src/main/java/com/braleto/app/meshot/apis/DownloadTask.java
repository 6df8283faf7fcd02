/*
 * Downloads an APK to a file in the background and shows progress in a notification. When the file
 * is complete and signed with the same certificates as the running app, it opens the system
 * installer for it. onPreExecute creates the NotificationManager and posts the first notification,
 * and onProgressUpdate and onPostExecute reuse that manager. The strings passed to execute are
 * ignored, since the URL and target file come from the constructor. A failed download or signature
 * check ends with a toast and removal of the notification.
 */
package com.braleto.app.meshot.apis;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.utils.ToastUtil;
import com.vellefen.core.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

@SuppressLint("NewApi")
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    private final String url;
    private final File saveFile;
    /**
     * Final and set to DOWN_APK, so the notification branch in onPreExecute is taken on every run.
     */
    private final int type = DOWN_APK;
    private Notification notification;
    private String version = "";

    private NotificationManager manager;
    /**
     * Also used as the notification id, so each progress update replaces the same notification and
     * cancel removes it.
     */
    private static final int DOWN_APK = 0x01;
    /**
     * The given notification is posted first; with the other constructor, onPreExecute builds one
     * with empty text.
     */
    public DownloadTask(String url, Notification n, File file) {
        this.url = url;
        saveFile = file;
        this.notification = n;
    }

    public DownloadTask(String url, File file) {
        this.url = url;
        saveFile = file;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (type == DOWN_APK) {
            Context context = ShotApplication.getContext();
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notification == null) {
                notification = buildNotification("");
            }
            manager.notify(DOWN_APK, notification);
            ToastUtil.showToastLong(context.getString(R.string.start_download));
        }

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        boolean result = false;
        try {
            // The signature is checked only after a successful download; an exception from either
            // step is caught and reported as false.
            result = downloadFile(url, saveFile) && hasAppSignature(saveFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean) {
            openFile(saveFile);
        } else {
            ToastUtil.showToastLong(ShotApplication.getContext().getString(R.string.download_fail));
        }
        // The notification is cancelled on both outcomes, after the installer is started or the
        // failure toast is shown.
        manager.cancel(DOWN_APK);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values holds the downloaded size and the total size in thousands of bytes, in that
        // order; for example, 1500 and 4000 show "1500K/4000K".
        manager.notify(DOWN_APK, buildNotification(values[0] + "K/" + values[1] + "K"));
    }

    /**
     * Streams the HTTP body into the file in 1024-byte chunks and returns true only for a 200
     * response that is read to its end.
     */
    private boolean downloadFile(String downloadUrl, File saveFilePath) {
        int downFileSize = 0;
        long preTime = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn == null) {
                return false;
            }
            // This timeout limits each read, not the whole download; no connect timeout is set.
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Sizes are counted in thousands of bytes. If the length is unknown,
                // getContentLength returns -1 and -1 / 1000 gives 0, so no progress is published.
                int contentlength = conn.getContentLength() / 1000;
                is = conn.getInputStream();
                fos = new FileOutputStream(saveFilePath);
                byte[] buffer = new byte[1024];
                int i;
                while ((i = is.read(buffer)) != -1) {
                    downFileSize += i;
                    long current = System.currentTimeMillis();
                    // Update the progress notification at most every 2 seconds
                    if (contentlength > 0 && current - preTime > 2000) {
                        preTime = current;
                        publishProgress(downFileSize / 1000, contentlength);
                    }
                    fos.write(buffer, 0, i);
                }
                fos.flush();
                fos.close();
                is.close();
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
        } finally {
            // This block runs on every path, including the returns inside the try, so the streams
            // are also closed after an exception.
            FileUtil.StreamUtil.close(fos);
            FileUtil.StreamUtil.close(is);
        }
        return false;
    }

    /**
     * Compares the archive's signer set with the installed app's as sets, ignoring order. It
     * returns false when the archive cannot be parsed or carries no signatures.
     */
    private boolean hasAppSignature(File apk) {
        try {
            Context context = ShotApplication.getContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        ShotApplication.getContext().startActivity(intent);
    }

    /**
     * Each call builds a new auto-cancelling notification with the given text; its content intent
     * wraps an empty Intent with no target.
     */
    private Notification buildNotification(String msg) {

        Context context = ShotApplication.getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(context.getString(R.string.download_ticker));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(
                ShotApplication.getContext().getResources(), R.mipmap.ic_launcher));
        builder.setAutoCancel(true);
        Intent intent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 设置通知的标题和内容
        builder.setContentTitle(context.getString(R.string.download_title));
        builder.setContentIntent(pIntent);
        builder.setContentText(msg);

        return builder.build();
    }
}
