/*
 * Collects the string constants used as event names and as label keys and values, grouped by
 * screen and action such as camera, sticker, filter, share and album save. The class holds only
 * static final String literals and has no methods or state. Because each value is a compile-time
 * constant, Java inlines it into every class that reads it, so a changed value takes effect only
 * in classes that are recompiled.
 */
package com.braleto.app.meshot.utils;

public class TCAgentKey {

    public static final String TC_KEY_ACTIVITY_CAMERA = "拍照页查看活动";

    public static final String TC_KEY_SETTING_ID = "点击设置";
    public static final String TC_KEY_FEEDBACK_ID = "意见反馈";

    public static final String TC_KEY_STICKERS_ID = "使用贴纸";
    public static final String TC_KEY_STICKER_OPEN_ID = "打开贴纸选择栏";
    public static final String TC_KEY_STICKER_NONE = "无贴纸使用情况";
    public static final String TC_KEY_ACTIVITY_CAMERA_ADD = "拍照页使用贴纸";
    public static final String TC_KEY_ACTIVITY_CAMERA_REPLACE = "拍照页更换贴纸";
    public static final String TC_KEY_ACTIVITY_CAMERA_REMOVE = "拍照页删除贴纸";

    public static final String TC_KEY_FILTER_ID = "使用滤镜";
    public static final String TC_KEY_FILTER_OPEN_ID = "打开滤镜选择栏";

    public static final String TC_KEY_FILTER_LABEL_PAGE = "当前页面";
    /**
     * These two page values hold English text, while most other values in this class are Chinese.
     */
    public static final String TC_KEY_FILTER_LABEL_PAGE_CAMERA = "Camera Page";
    public static final String TC_KEY_FILTER_LABEL_PAGE_PHOTOEDIT = "Photo Edit Page";

    /**
     * TC_KEY_BLUR_ID holds the same string as TC_KEY_SHOT_LABEL_Blur, TC_KEY_SHARE_LABEL_Blur and
     * TC_KEY_ALBUM_SAVE_LABEL_Blur, so anything that sees only the value cannot tell which of them
     * was used.
     */
    public static final String TC_KEY_BLUR_ID = "模糊";

    public static final String TC_KEY_SHOT_ID = "拍照";

    public static final String TC_KEY_SHOT_LABEL_Blur = "模糊";

    public static final String TC_KEY_SHOT_LABEL_Vignette = "暗角";

    public static final String TC_KEY_SHOT_LABEL_Compose = "磨皮强度";

    public static final String TC_KEY_SHOT_LABEL_Filter = "滤镜名称";

    public static final String TC_KEY_SHOT_LABEL_Time = "倒计时模式";


    public static final String TC_KEY_SHOT_FLASHMODE = "闪光灯设置";
    public static final String TC_KEY_SHOT_TIME = "倒计时设置";

    public static final String TC_KEY_ROTATE_ID = "旋转照片";

    public static final String TC_KEY_CAMERA_SWITCH_ID = "切换镜头方向";
    public static final String TC_KEY_CAMERA_SWITCH_PRE = "后置";
    public static final String TC_KEY_CAMERA_SWITCH_BACK = "前置";

    public static final String TC_KEY_SHARE_CLICK_ID = "点击分享";

    public static final String TC_KEY_SHARE_ID = "分享图片";

    public static final String TC_KEY_SHARE_TYPE_ID = "分享";

    public static final String TC_KEY_SHARE_LABEL_FROM = "来源";


    public static final String TC_KEY_SHARE_TYPE_LABEL_WEIXIN = "微信";

    public static final String TC_KEY_SHARE_TYPE_LABEL_Instagram = "Instagram";

    public static final String TC_KEY_SHARE_TYPE_LABEL_Sina = "新浪微博";

    public static final String TC_KEY_SHARE_TYPE_LABEL_Friend = "朋友圈";

    public static final String TC_KEY_SHARE_TYPE_LABEL_Facebook = "Facebook";

    public static final String TC_KEY_SHARE_LABEL_Blur = "模糊";

    public static final String TC_KEY_SHARE_LABEL_Vignette = "暗角";

    public static final String TC_KEY_SHARE_LABEL_Compose = "磨皮强度";

    /**
     * TC_KEY_SHARE_LABEL_Filter and TC_KEY_ALBUM_SAVE_LABEL_Filter share a value that differs from
     * TC_KEY_SHOT_LABEL_Filter, so the three filter labels do not all match.
     */
    public static final String TC_KEY_SHARE_LABEL_Filter = "滤镜";

    public static final String TC_KEY_SHARE_LABEL_Sticker = "贴纸";

    public static final String TC_KEY_ALBUM_ID = "打开系统相册";

    public static final String TC_KEY_ALBUM_SAVE_ID = "保存到相册";

    /**
     * Same value as TC_KEY_SHARE_LABEL_FROM; the album-save labels below likewise repeat the share
     * labels' values one for one.
     */
    public static final String TC_KEY_ALBUM_SAVE_LABEL_FROM = "来源";

    public static final String TC_KEY_ALBUM_SAVE_LABEL_Blur = "模糊";

    public static final String TC_KEY_ALBUM_SAVE_LABEL_Vignette = "暗角";

    public static final String TC_KEY_ALBUM_SAVE_LABEL_Compose = "磨皮强度";

    public static final String TC_KEY_ALBUM_SAVE_LABEL_Filter = "滤镜";

    public static final String TC_KEY_ALBUM_SAVE_LABEL_Sticker = "贴纸";

    public static final String TC_KEY_CHANGE_FILTER_AFTER_CAMERA = "拍后照片更换滤镜";
}
