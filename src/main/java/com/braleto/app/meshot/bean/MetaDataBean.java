package com.braleto.app.meshot.bean;

/**
 * The activity details a sticker's metadata JSON holds. Gson fills the fields by their names,
 * which are the JSON keys.
 */
public class MetaDataBean {

    private String title;
    /**
     * "yyyy-MM-dd HH:mm:ss", as StickerPopActivity parses it.
     */
    private String deadline;
    private String content;
    private String ad_preview_image_url;

    public String getTitle() {
        return title;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getContent() {
        return content;
    }

    public String getAd_preview_image_url() {
        return ad_preview_image_url;
    }
}
