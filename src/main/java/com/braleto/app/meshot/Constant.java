/*
 * Holds the preference keys, request codes, output folder and sticker endpoint URLs used across
 * the app, all as static fields. Most are literals, but the output folder and the memory-leak text
 * are computed when the class is first initialized.
 */
package com.braleto.app.meshot;

import com.vellefen.core.utils.FileUtil;

public class Constant {
    public static final String CAMERA_QUIET = "key_camera_quiet";
    public static final String CAMERA_TIMER = "key_camera_timer";
    public static final String CAMERA_THIN = "key_camera_thin";
    public static final String CAMERA_THIN_TIP_SHOWN = "key_thin_tips";
    public static final String CAMERA_SUPPORT_AUTOFOCUS_UNSUPPORT = "key_camera_autofocus_unsupport";
    /**
     * The photo output directory; the application's startup cleanup deletes any ".tmp" files found
     * here.
     */
    public static final String IMAGE_OUTPUT_FOLDER = FileUtil.SD_PATH + "/DCIM/ShotCamera";
    public static final String CAMERA_FILTER_DEGREE = "key_filter_degree";
    public static final String ARGS_REVEAL_START_LOCATION = "ARGS_REVEAL_START_LOCATION";
    /**
     * Read from the application context during class initialization, so this class must not be
     * initialized before the application's onCreate has set that context.
     */
    public static final String MEMORY_LEAK = ShotApplication.getContext().getString(R.string.memory_leak);
    public static final String KEY_NEW_STICKER = "key_sticker_new";
    public static final String KEY_SINA_AUTH = "key_sina_auth";
    public static final String KEY_POP_STICKER = "key_sticker_pop";
    public static final String STICKER_GROUP_URL = "http://stickers.example/api/v1/resource/groups/list";
    public static final String STICKER_DETAIL_URL = "http://stickers.example/api/v1/resources/list";
    public static final String STICKER_STICKER_ANIMAL = "key_sticker_animal";

    /**
     * Distinct request codes, 30000 to 30002, for telling apart activity results.
     */
    public static class RequestCode {
        public static final int SINA_AUTH = 30000;
        public static final int RE_EDIT = 30001;
        public static final int STICKER_POP = 30002;
    }

}
