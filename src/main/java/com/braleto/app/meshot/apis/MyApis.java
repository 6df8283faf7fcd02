/*
 * Static entry point for the app's network calls. A static initializer builds one Retrofit
 * RestAdapter per host (the main API, the download host, the sticker host and the Weibo API) and
 * creates a service from each. Each public method then forwards asynchronously to one of those
 * services, adding fixed values such as platform_id and the build's version code where needed.
 * Results arrive through the caller's callback.
 */
package com.braleto.app.meshot.apis;

import com.braleto.app.meshot.BuildConfig;
import com.braleto.app.meshot.bean.StickerDetailBean;
import com.braleto.app.meshot.bean.StickerGroupBean;
import com.braleto.app.meshot.service.StickerService;

import java.io.File;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class MyApis {

    private static final String BASE_URL = "http://api.example/v3";
    private static final String VELLEFEN_DOWN_BASE_URL = "http://download.example";

    public static final String API_USER_FEED_BACK = "/feedback/create";
    public static final String API_VERSION = "/version";
    /**
     * Path of the JSON document that updateApkUrl fetches from the download host.
     */
    public static final String APK_UPDATE_URL = "/com.braleto.app.meshot.controll.json";

    /**
     * Sent as the platform id on version checks and feedback; it is public, static and not final,
     * so other code can change it for later calls.
     */
    public static String platform_id = "66";

    private static CheckVersionService checkVersionService = null;
    private static UpdateApkUrlService updateApkUrlService;

    private static StickerService stickerService;

    private static SinaApiService sinaApiService;

    static {
        // Only this adapter sets a log level; FULL logs the headers and bodies of each request and
        // response. The other three adapters set an explicit OkClient instead.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        checkVersionService = restAdapter.create(CheckVersionService.class);

        RestAdapter apkDownAapter = new RestAdapter.Builder()
                .setEndpoint(VELLEFEN_DOWN_BASE_URL)
                .setClient(new OkClient())
                .build();
        updateApkUrlService = apkDownAapter.create(UpdateApkUrlService.class);

        RestAdapter stickerRestAdapter = new RestAdapter.Builder()
                .setEndpoint("http://sticker.example")
                .setClient(new OkClient())
                .build();
        stickerService = stickerRestAdapter.create(StickerService.class);

        RestAdapter sinaAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.weibo.com")
                .setClient(new OkClient())
                .build();
        sinaApiService = sinaAdapter.create(SinaApiService.class);

    }


    public static void checkVersion(Callback<Version> callback) {
        // The version is the build's VERSION_CODE, not read from the installed package.
        checkVersionService.
                checkVersion(platform_id, String.valueOf(BuildConfig.VERSION_CODE), callback);
    }

    /**
     * user_id is filled with the current time in milliseconds and access_token with a fixed
     * string; version is the build's version code.
     */
    public static void feedback(String feedback, Callback<Response> callback) {
        checkVersionService.
                feedback(platform_id, String.valueOf(System.currentTimeMillis()), "1111", String.valueOf(BuildConfig.VERSION_CODE), feedback, callback);
    }

    /**
     * The millisecond timestamp makes each request URL unique.
     */
    public static void updateApkUrl(Callback<Response> callback) {
        updateApkUrlService.
                updateApkUrl(System.currentTimeMillis(), callback);
    }

    /**
     * All arguments pass through unchanged to the sticker service.
     */
    public static void getGroupStricker(String classid, String appid, String platformid, Callback<List<StickerGroupBean>> cb) {
        stickerService.
                getGroupStricker(classid, appid, platformid, cb);
    }

    public static void getStickerDetail(String group_id, Callback<List<StickerDetailBean>> callback) {
        stickerService.
                getStickerDetail(group_id, callback);
    }

    /**
     * Callers pass the token before the text, but the service takes status before access_token;
     * the reordering happens in the call below.
     */
    public static void share2Sina(String photoPath, String accessToken, String content, String annotations, Callback<Response> callback) {
        // The part is labelled with the generic multipart/form-data type rather than an image
        // type; the file is read when the request is sent.
        TypedFile typedFile = new TypedFile("multipart/form-data", new File(photoPath));
        sinaApiService.share2Sina(typedFile, content, accessToken, annotations, callback);
    }
}
