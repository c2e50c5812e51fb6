/*
 * Rewrites the target of matching requests before they proceed and leaves every other request
 * unchanged.
 */
package com.dallavan.http.request.retrofit.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器地址设置：系统属性hospital.server（如http://127.0.0.1:8080）有值时，发往*.example主机及视频网关
 * （VIDEO_GATEWAY）的请求改发到该地址的scheme/host/port，路径不变。
 */
public class ServerHostInterceptor implements Interceptor {
    /** The video gateway's fixed address (video_base RetrofitClient). */
    private static final String VIDEO_GATEWAY = "203.0.113.10";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every request, so setting or clearing the property affects later requests
        // without rebuilding clients; an unparseable value gives null, and then nothing is
        // rewritten.
        String server = System.getProperty("hospital.server");
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target != null && (request.url().host().endsWith(".example")
                || VIDEO_GATEWAY.equals(request.url().host()))) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
