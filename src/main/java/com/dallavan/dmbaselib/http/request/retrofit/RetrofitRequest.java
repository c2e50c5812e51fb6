package com.dallavan.dmbaselib.http.request.retrofit;

/**
 * 出院带药模块的IHttpRequest：com.dallavan.http的Retrofit实现
 */
public class RetrofitRequest extends com.dallavan.http.request.retrofit.RetrofitRequest {
}
