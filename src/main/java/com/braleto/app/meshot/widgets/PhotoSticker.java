package com.braleto.app.meshot.widgets;

import com.braleto.app.meshot.bean.MetaDataBean;

/**
 * One entry of the sticker bar: the empty choice, a server activity sticker or a local file.
 */
public class PhotoSticker {

    public enum StickerType {
        None, Activity, Local
    }

    /**
     * StickerStore's local scan sets only the path, so a new sticker counts as local.
     */
    private StickerType type = StickerType.Local;
    /**
     * A file path for local stickers, the preview URL for activity ones.
     */
    private String path;
    private String name;
    /**
     * Parsed from the server's metadata JSON; null for local and empty stickers.
     */
    private MetaDataBean metaDataBean;

    public StickerType getType() {
        return type;
    }

    public void setType(StickerType type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MetaDataBean getMetaDataBean() {
        return metaDataBean;
    }

    public void setMetaDataBean(MetaDataBean metaDataBean) {
        this.metaDataBean = metaDataBean;
    }
}
