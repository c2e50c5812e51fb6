/*
 * Package-private Retrofit interface like ApiService, but it returns Call objects that the caller
 * must execute or enqueue, and its header values are typed as String.
 */
package com.dallavan.mhealthp.healthcard.network;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

interface BaseApiService {
    //post request
    @POST
    Call<String> post(@Url String url, @HeaderMap TreeMap<String, String> options, @Body Object body);

    //post request
    @POST
    Call<String> post(@Url String url, @HeaderMap TreeMap<String, String> options);

    /**
     * Parts come from params keyed by part name, and options go into the query string.
     */
    @Multipart
    @POST
    Call<String> uploadPic(@Url String url, @PartMap Map<String, RequestBody> params, @QueryMap Map<String, Object> options);
}
