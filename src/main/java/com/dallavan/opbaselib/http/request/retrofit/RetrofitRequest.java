package com.dallavan.opbaselib.http.request.retrofit;

/**
 * 手术查询模块的IHttpRequest：com.dallavan.http的Retrofit实现
 */
public class RetrofitRequest extends com.dallavan.http.request.retrofit.RetrofitRequest {
}
