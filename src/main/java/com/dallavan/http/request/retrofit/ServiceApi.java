/*
 * Retrofit endpoint definitions in which each method takes its target through @Url and returns a
 * Call of raw ResponseBody, so parsing is left to the caller.
 */
package com.dallavan.http.request.retrofit;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ServiceApi {

    @GET
    Call<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> params);

    @GET
    Call<ResponseBody> get(@HeaderMap Map<String, String> headers, @Url String url, @QueryMap Map<String, Object> params);

    @GET
    @Streaming
    Call<ResponseBody> download(@Header("RANGE") String startPos, @Url String fileUrl);

    /**
     * The params map is sent as form-urlencoded fields, not as a query string.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@HeaderMap Map<String, String> headers, @Url String url, @FieldMap Map<String, Object> params);

    /**
     * No Content-Type is fixed here, so the caller's RequestBody, such as a multipart body,
     * supplies it.
     */
    @POST
    Call<ResponseBody> upload(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    /**
     * These overloads differ from the form posts by taking a RequestBody. The body must already be
     * serialized JSON to match the fixed headers.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })//需要添加头
    @POST
    Call<ResponseBody> post(@Url String url, @Body RequestBody body);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })//需要添加头
    @POST
    Call<ResponseBody> post(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);
}
