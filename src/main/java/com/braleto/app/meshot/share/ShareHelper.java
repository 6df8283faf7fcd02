package com.braleto.app.meshot.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.braleto.app.meshot.Constant;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.apis.MyApis;
import com.braleto.app.meshot.bean.MetaDataBean;
import com.braleto.app.meshot.bean.SinaAnnotation;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.utils.ToastUtil;
import com.vellefen.core.utils.StringUtil;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends a picture to one of the share panel's targets.
 */
public class ShareHelper {

    public enum SharePlat {
        weibo, wechat, moment, ins, facebook, more
    }

    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";

    /**
     * @param path         the picture with its sticker drawn in; used by every target but Instagram
     * @param insPath      Instagram only: the photo without the sticker
     * @param insTagPath   Instagram only: the sticker as a PNG, or null for none
     * @param metaDataBean the chosen activity sticker's details, or null; Weibo tags the post with
     *                     its title
     */
    public static void share(Activity activity, SharePlat plat, String path, String insPath, String insTagPath,
                             MetaDataBean metaDataBean) {
        String text = activity.getString(R.string.share_text, activity.getString(R.string.app_name));
        switch (plat) {
            case ins:
                // The photo is framed and the sticker placed first; that screen calls
                // shareToInstagram.
                if (!isInstalled(activity, PACKAGE_INSTAGRAM)) {
                    ToastUtil.showToastShort(R.string.share_app_missing);
                    return;
                }
                Intent intent = new Intent(activity, Share2InstagramActivity.class);
                intent.putExtra("file", insPath);
                intent.putExtra("file_tag", insTagPath);
                intent.putExtra("text", text);
                activity.startActivity(intent);
                break;
            case weibo:
                shareToWeibo(path, text, metaDataBean);
                break;
            case wechat:
                startApp(activity, buildSendIntent(path, text)
                        .setComponent(new ComponentName(PACKAGE_WECHAT, "com.tencent.mm.ui.tools.ShareImgUI")));
                break;
            case moment:
                startApp(activity, buildSendIntent(path, text)
                        .setComponent(new ComponentName(PACKAGE_WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI")));
                break;
            case facebook:
                startApp(activity, buildSendIntent(path, text).setPackage(PACKAGE_FACEBOOK));
                break;
            case more:
                activity.startActivity(Intent.createChooser(buildSendIntent(path, text),
                        activity.getString(R.string.share_to)));
                break;
        }
    }

    /**
     * Hands the picture at path, with text, to Instagram.
     */
    public static void shareToInstagram(Activity activity, String path, String text) {
        startApp(activity, buildSendIntent(path, text).setPackage(PACKAGE_INSTAGRAM));
    }

    /**
     * Uploads with the token the Weibo sign-in saved; without one, asks for the sign-in.
     */
    private static void shareToWeibo(String path, String text, MetaDataBean metaDataBean) {
        String token = Setting.getInstance().loadString(Constant.KEY_SINA_AUTH);
        if (StringUtil.isEmpty(token)) {
            ToastUtil.showToastShort(R.string.share_weibo_no_auth);
            return;
        }
        String annotation = SinaAnnotation.wrap(metaDataBean == null ? null : metaDataBean.getTitle());
        MyApis.share2Sina(path, token, text, annotation, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                ToastUtil.showToastShort(R.string.share_success);
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToastShort(R.string.share_fail);
            }
        });
    }

    private static Intent buildSendIntent(String path, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Starts the intent aimed at one app; a missing app ends in a toast.
     */
    private static void startApp(Activity activity, Intent intent) {
        String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        if (!isInstalled(activity, packageName)) {
            ToastUtil.showToastShort(R.string.share_app_missing);
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToastShort(R.string.share_app_missing);
        }
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
