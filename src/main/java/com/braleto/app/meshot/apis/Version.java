/*
 * Holds the version-check reply, which Gson maps from the JSON field names given in the
 * annotations. The two update flags arrive as integers and read as true only when exactly 1. Any
 * other value, including the default 0 of a missing field, means false.
 */
package com.braleto.app.meshot.apis;

import com.google.gson.annotations.SerializedName;

public class Version {


    @SerializedName("version")
    double version;

    @SerializedName("description")
    String description;

    @SerializedName("force_update")
    int forceUpdate;

    @SerializedName("need_update")
    int needUpdate;

    @SerializedName("created_at")
    String createdAt;

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNeedUpdate() {
        return 1 == needUpdate;
    }

    public boolean isForceUpdate() {
        return 1 == forceUpdate;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
