/*
 * Retrofit interface with one form-encoded POST to a full URL given per call. Headers come from an
 * ArrayMap, and form fields come from a TreeMap, which sends them sorted by key.
 */
package com.dallavan.video_base.network;

import android.support.v4.util.ArrayMap;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

interface BaseApiService {

    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @HeaderMap ArrayMap<String, String> headerMap,
                      @FieldMap TreeMap<String, String> parameterMap);
}
