/*
 * Declares the Retrofit calls the app makes. Every method posts to a full URL supplied by the
 * caller and returns the raw response body as an Observable String. Requests can be sent as form
 * fields, as a body with explicit headers, or as multipart parts with extra query parameters.
 */
package com.dallavan.common.network;

import io.reactivex.Observable;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * 表单提交
     */
    @POST
    @FormUrlEncoded
    Observable<String> post(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * json提交
     */
    @POST
    Observable<String> post(@Url String url, @HeaderMap TreeMap<String, Object> headerMap, @Body Object o);

    /**
     * 上传图片
     */
    @Multipart
    @POST
    Observable<String> uploadPic(@Url String url,
                                 @PartMap Map<String, RequestBody> params,
                                 @QueryMap Map<String, Object> queryParams);
}
