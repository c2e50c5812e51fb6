/*
 * Retrofit interface whose methods post to a full URL given per call and emit the raw response
 * body as a String through an RxJava Observable, with headers taken from a sorted map.
 */
package com.dallavan.mhealthp.healthcard.network;

import io.reactivex.Observable;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    //post request
    @POST
    Observable<String> post(@Url String url, @HeaderMap TreeMap<String, Object> options, @Body Object body);

    //post request
    @POST
    Observable<String> post(@Url String url, @HeaderMap TreeMap<String, Object> options);

    /**
     * Multipart upload: each params entry becomes a form part, and options become query
     * parameters.
     */
    @Multipart
    @POST
    Observable<String> uploadPic(@Url String url, @PartMap Map<String, RequestBody> params, @QueryMap Map<String, Object> options);
}
