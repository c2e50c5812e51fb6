/*
 * Passes each request down the OkHttp chain unchanged, so it fills an interceptor slot without
 * altering requests or responses.
 */
package com.dallavan.http.request.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NullInterceptor implements Interceptor {

    public NullInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }
}
