package com.dallavan.checkbaselib.http.request.retrofit;

/**
 * 检查预约模块的IHttpRequest：com.dallavan.http的Retrofit实现
 */
public class RetrofitRequest extends com.dallavan.http.request.retrofit.RetrofitRequest {
}
