/*
 * Builds the list of share targets, each pairing a platform with its button drawable, in the order
 * weibo, wechat, moment, ins, facebook and more.
 */
package com.braleto.app.meshot.share;

import com.braleto.app.meshot.R;

import java.util.ArrayList;
import java.util.List;

public class ShareContent {
    private List<ShareData> list;

    public ShareContent(){
        list = new ArrayList<ShareData>();

    }

    /**
     * Clears and refills the same list on every call, so a list returned earlier changes too. Each
     * call yields the same six entries.
     */
    public List<ShareData> getShareDataList(){
        list.clear();

        ShareData weiboData = new ShareData(ShareHelper.SharePlat.weibo, R.drawable.ss_share_weibo_selector);
        list.add(weiboData);

        ShareData wechatData = new ShareData(ShareHelper.SharePlat.wechat, R.drawable.ss_share_wechat_selector);
        list.add(wechatData);
        ShareData momentData = new ShareData(ShareHelper.SharePlat.moment, R.drawable.ss_share_moment_selector);
        list.add(momentData);
        ShareData insData = new ShareData(ShareHelper.SharePlat.ins, R.drawable.ss_share_ins_selector);
        list.add(insData);
        ShareData facebookData = new ShareData(ShareHelper.SharePlat.facebook, R.drawable.ss_share_facebook_selector);
        list.add(facebookData);

        ShareData moreData = new ShareData(ShareHelper.SharePlat.more, R.drawable.ss_share_more_selector);
        list.add(moreData);

        return list;
    }

    /**
     * Inner class, so each ShareData holds a reference to its ShareContent. The no-argument
     * constructor leaves plat null and resourceId 0.
     */
    public class ShareData{
        private ShareHelper.SharePlat plat;
        private int resourceId;

        public ShareData(){}

        public ShareData(ShareHelper.SharePlat plat, int resourceId){
            this.plat = plat;
            this.resourceId = resourceId;

        }

        public ShareHelper.SharePlat getPlat() {
            return plat;
        }

        public void setPlat(ShareHelper.SharePlat plat) {
            this.plat = plat;
        }

        public int getResourceId() {
            return resourceId;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }
    }
}
