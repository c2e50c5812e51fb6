package com.dallavan.http.request;

import android.content.Context;

import com.dallavan.http.HttpEnginerConfig;
import com.dallavan.http.converter.IConverter;
import com.dallavan.http.entity.ProgressInfo;
import com.dallavan.http.httpcallback.IHttpCallback;
import com.dallavan.http.request.listener.OnLoadProgressListener;
import com.dallavan.http.rxjava.Optional;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;

import java.io.File;
import java.util.Map;

/**
 * 定义了网络请求方法，如需扩展其它网络框架，请实现该接口
 */

public interface IHttpRequest {

    /**
     * 同步GET
     *
     * @param config
     * @param url
     * @param headers
     * @param params
     * @return
     */
    Observable<String> get(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params);

    /**
     * 同步GET 指定类型
     *
     * @param config
     * @param url
     * @param headers
     * @param params
     * @param converter
     * @return
     */
    <T> Observable<Optional<T>> get(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IConverter<T> converter);

    /**
     * 异步GET
     *
     * @param config
     * @param url
     * @param headers
     * @param params
     * @param callback
     */
    void get(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IHttpCallback callback);

    /**
     * 同步POST
     *
     * @param config
     * @param url
     * @param headers
     * @param params
     * @return
     */
    Observable<String> post(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params);

    <T> Observable<Optional<T>> post(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IConverter<T> converter);

    /**
     * 异步POST
     *
     * @param config
     * @param url
     * @param headers
     * @param params
     * @param callback
     */
    void post(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IHttpCallback callback);

    <T> Observable<Optional<T>> postAsync(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IConverter<T> converter);

    /**
     * 同步下载
     *
     * @param config
     * @param url
     * @param saveDir
     * @param fileName
     * @return
     */
    Observable<ProgressInfo> download(Context context, HttpEnginerConfig config, String url, String saveDir, @Nullable String fileName);

    /**
     * 异步下载
     *
     * @param config
     * @param url
     * @param saveDir
     * @param fileName
     * @param listener
     */
    void downloadAsync(Context context, HttpEnginerConfig config, String url, String saveDir, @Nullable String fileName, @Nullable OnLoadProgressListener listener);

    /**
     * 同步文件上传
     *
     * @param config
     * @param url
     * @param headers
     * @param params
     * @return
     */
    Observable<ProgressInfo> upload(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, File... files);

    /**
     * 异步文件上传
     *
     * @param config
     * @param url
     * @param headers
     * @param params
     * @param callback
     */
    void uploadAsync(HttpEnginerConfig config, String url, Map<String, String> headers, Map<String, Object> params, IHttpCallback callback, @Nullable OnLoadProgressListener listener, File... files);


}
