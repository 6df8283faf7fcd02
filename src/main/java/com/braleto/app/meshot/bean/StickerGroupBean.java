/*
 * Plain serializable holder for one sticker group's fields, each a public string set and read
 * directly. Nothing is validated or parsed: created_at and version stay raw text. toString prints
 * all eight fields in declaration order, with null shown as null.
 */
package com.braleto.app.meshot.bean;

import java.io.Serializable;

public class StickerGroupBean implements Serializable {

    public String id;
    public String app_id;
    public String class_id;
    public String platform_id;
    public String created_at;
    public String version;
    public String name;
    public String description;

    @Override
    public String toString() {
        return "StickerGroupBean{" +
                "id='" + id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", class_id='" + class_id + '\'' +
                ", platform_id='" + platform_id + '\'' +
                ", created_at='" + created_at + '\'' +
                ", version='" + version + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
