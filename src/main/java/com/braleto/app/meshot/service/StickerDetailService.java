/*
 * Retrofit interface whose one call posts group_id as a form field to the resource list endpoint
 * and hands the parsed sticker list to a callback.
 */
package com.braleto.app.meshot.service;

import com.braleto.app.meshot.bean.StickerDetailBean;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface StickerDetailService {
    @FormUrlEncoded
    @POST("/api/v1/resources/list")
    void getStickerDetail(@Field("group_id") String group_id, Callback<List<StickerDetailBean>> callback);
}
