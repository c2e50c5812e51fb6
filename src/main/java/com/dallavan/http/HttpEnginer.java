/*
 * Static holder of the app-wide config and header hook. Each newInstance reads both at
 * construction, so init and setOnInterceptFunction must run before requests are built, and an
 * engine made earlier keeps the hook it saw.
 */
package com.dallavan.http;

import io.reactivex.functions.BiFunction;

import java.util.Map;

/**
 * 网络请求入口：HttpEnginer.init(config)后，newInstance().addUrl(..).addParam(..).post/postAsync(..)
 */
public class HttpEnginer extends AbsHttpEnginer<HttpEnginer> {
    private static HttpEnginerConfig sConfig;
    private static BiFunction<Map<String, String>, Map<String, String>, RequestParamMap> sInterceptFunction;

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
     * 每次请求前以(header, 参数)调用，返回的header随请求发出（如登录token、签名）
     */
    public static void setOnInterceptFunction(BiFunction<Map<String, String>, Map<String, String>, RequestParamMap> function) {
        // Replaces the hook for engines created after this call; null means only the caller's own
        // headers are sent.
        sInterceptFunction = function;
    }
}
