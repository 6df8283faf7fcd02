/*
 * Retrofit interface for the sticker server. One call lists the sticker groups for a class, app
 * and platform, and the other lists the stickers of one group; both are form posts answered
 * through callbacks.
 */
package com.braleto.app.meshot.service;

import com.braleto.app.meshot.bean.StickerDetailBean;
import com.braleto.app.meshot.bean.StickerGroupBean;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface StickerService {
    @FormUrlEncoded
    @POST("/api/v1/resource/groups/list")
    void getGroupStricker(@Field("class_id") String class_id,
                          @Field("app_id") String app_id,
                          @Field("platform_id") String platform_id,
                          Callback<List<StickerGroupBean>> callback);

    /**
     * Same path and form field as StickerDetailService.getStickerDetail.
     */
    @FormUrlEncoded
    @POST("/api/v1/resources/list")
    void getStickerDetail(@Field("group_id") String group_id, Callback<List<StickerDetailBean>> callback);
}
