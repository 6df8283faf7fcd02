/*
 * Declares one multipart POST to the statuses upload path. It sends the photo file plus the status
 * text, access token and annotations as separate parts, and returns the raw Response through the
 * callback.
 */
package com.braleto.app.meshot.apis;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface SinaApiService {

    @Multipart
    @POST("/2/statuses/upload.json")
    void share2Sina(@Part("pic") TypedFile photo,
                    @Part("status") String content,
                    @Part("access_token") String access_token,
                    @Part("annotations") String annotation,
                    Callback<Response> callback);

}
