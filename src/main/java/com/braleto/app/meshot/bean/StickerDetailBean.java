/*
 * Plain serializable holder for one sticker's fields, all kept as public strings that callers set
 * and read directly. It holds no logic; toString lists every field in declaration order for
 * logging, printing any unset field as null.
 */
package com.braleto.app.meshot.bean;

import java.io.Serializable;

public class StickerDetailBean implements Serializable {

    public String id;
    public String group_id;
    public String created_at;
    public String name;
    public String url;
    public String preview_url;
    public String metadata;

    @Override
    public String toString() {
        return "StickerDetailBean{" +
                "id='" + id + '\'' +
                ", group_id='" + group_id + '\'' +
                ", created_at='" + created_at + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", preview_url='" + preview_url + '\'' +
                ", metadata='" + metadata + '\'' +
                '}';
    }
}
