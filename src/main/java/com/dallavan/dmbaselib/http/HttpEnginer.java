/*
 * Each newInstance call builds a new engine from the static config and intercept function that are
 * current at that moment. For that reason init and setOnInterceptFunction must run before the
 * first request, and later changes reach only instances created afterwards.
 */
package com.dallavan.dmbaselib.http;

import com.dallavan.http.AbsHttpEnginer;

import io.reactivex.functions.BiFunction;

import java.util.Map;

/**
 * 出院带药模块的网络请求入口：配置和拦截函数（baseUrl、签名header）只属于本模块，
 * 请求本身由com.dallavan.http的引擎完成。
 */
public class HttpEnginer extends AbsHttpEnginer<HttpEnginer> {
    private static HttpEnginerConfig sConfig;
    private static BiFunction<Map<String, String>, Map<String, String>, RequestParamMap> sInterceptFunction;

    /**
     * Private, so instances come only from newInstance.
     */
    private HttpEnginer() {
        super(sConfig, sInterceptFunction);
    }

    public static HttpEnginer newInstance() {
        return new HttpEnginer();
    }

    public static void init(HttpEnginerConfig config) {
        sConfig = config;
    }

    /**
     * 每次请求前以(header, 参数)调用，返回的header随请求发出
     */
    public static void setOnInterceptFunction(BiFunction<Map<String, String>, Map<String, String>, RequestParamMap> function) {
        sInterceptFunction = function;
    }
}
