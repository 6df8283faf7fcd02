/*
 * Fetches the update-control JSON from the download host as a raw Response, passing a timestamp
 * query parameter.
 */
package com.braleto.app.meshot.apis;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface UpdateApkUrlService {
    @GET(MyApis.APK_UPDATE_URL)
    void updateApkUrl(@Query("timestamp") long time, Callback<Response> callback);
}
