/*
 * Holds one process-wide Retrofit instance, built on the first getInstance, and exposes a single
 * POST through the service interface it creates. The OkHttp client turns off connection retries,
 * uses 10-second connect, write and read timeouts, adds ServerHostInterceptor, and logs full
 * bodies only in debug builds. Responses are converted with the fastjson factory. Callers must
 * chain createBaseApi before post, because post delegates to the service that createBaseApi
 * creates.
 */
package com.dallavan.video_base.network;

import android.support.v4.util.ArrayMap;

import com.dallavan.http.request.retrofit.interceptor.ServerHostInterceptor;
import com.dallavan.video_base.BuildConfig;
import com.dallavan.video_base.network.json.FastJsonConverterFactory;

import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;

class RetrofitClient {
    /**
     * Relative urls passed to post are resolved against this base.
     */
    private static final String BASE_URL = "http://203.0.113.10:18081/api/";


    private static Retrofit mRetrofit;
    private BaseApiService mBaseApiService;

    private static class SingletonHolder {
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }

    static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs once, from the holder's static initialiser; a call that exceeds the 10-second limits
     * fails with SocketTimeoutException, which NetworkTask reports with its own message.
     */
    private RetrofitClient() {
        // 初始化okhttp
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // 关闭网络连接失败重试机制
        builder.retryOnConnectionFailure(false);
        // 设置链接超时时间
        builder.connectTimeout(10, TimeUnit.SECONDS);
        // 设置写入超时时间
        builder.writeTimeout(10, TimeUnit.SECONDS);
        // 设置读取超时时间
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new ServerHostInterceptor());

        //日志拦截器
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // 添加log拦截器到httpClient
            builder.addInterceptor(logInterceptor);
        }

        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(FastJsonConverterFactory.create())//注入fastjson转换
                .client(builder.build()) //设置使用okhttp网络请求
                .baseUrl(BASE_URL)//Base URL
                .build();
    }

    RetrofitClient createBaseApi() {
        // The service is created once and reused; returning this lets
        // getInstance().createBaseApi().post(...) chain.
        if (mBaseApiService == null) {
            this.mBaseApiService = create(BaseApiService.class);
        }
        return this;
    }

    /**
     * 创建业务请求接口实例
     * @param service 业务请求接口
     * @param <T> 接口类型
     * @return 接口实例
     */
    private <T> T create(final Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return mRetrofit.create(service);
    }


    /**
     * Throws NullPointerException if createBaseApi has not run, since mBaseApiService is still
     * null.
     */
    Call<String> post(String url, ArrayMap<String, String> headerMap, TreeMap<String, String> parameterMap) {
        return mBaseApiService.post(url, headerMap, parameterMap);
    }

}
