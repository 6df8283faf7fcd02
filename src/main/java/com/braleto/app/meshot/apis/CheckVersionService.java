/*
 * Declares two Retrofit calls on the main API host. One is a GET that asks whether a given version
 * needs an update and is parsed into Version. The other is a form-encoded POST of user feedback
 * that returns the raw Response. Both run asynchronously and report through the callback.
 */
package com.braleto.app.meshot.apis;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CheckVersionService {

    /**
     * 检查版本更新接口
     *
     * @param model   平台号
     * @param version 版本号
     */
    @GET(MyApis.API_VERSION)
    void checkVersion(@Query("platform_id") String model, @Query("version") String version, Callback<Version> callback);

    /**
     * 用户反馈接口
     */
    @FormUrlEncoded
    @POST(MyApis.API_USER_FEED_BACK)
    void feedback(@Field("platform_id") String model,
                  @Field("user_id") String userid,
                  @Field("access_token") String accessToken,
                  @Field("version") String version,
                  @Field("description") String description,
                  Callback<Response> callback);


}
