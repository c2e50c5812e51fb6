/*
 * Builds one request through chained setters for the url, headers and params. Each post variant
 * defers the send until subscription, then runs the header hook and passes everything to the
 * config's IHttpRequest. The self type E lets each subclass's setters return that subclass.
 */
package com.dallavan.http;

import com.alibaba.fastjson.JSON;
import com.dallavan.http.converter.IConverter;
import com.dallavan.http.rxjava.Optional;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

import java.util.Map;
import java.util.TreeMap;

/**
 * 一次请求的url、参数、header，经创建时的配置里的IHttpRequest发出。配置和header拦截函数由子类给出，
 * 各自保存静态配置的HttpEnginer（本包及各模块的）因此共用这一份实现。
 */
public abstract class AbsHttpEnginer<E extends AbsHttpEnginer<E>> {
    private final HttpEnginerConfig mConfig;
    private final BiFunction<Map<String, String>, Map<String, String>, ? extends RequestParamMap> mInterceptFunction;
    private String mUrl;
    /**
     * Both maps are TreeMaps, so keys stay sorted and the intercept function sees params in key
     * order. Adding the same key again replaces its value.
     */
    private final Map<String, String> mHeaders = new TreeMap<>();
    private final Map<String, Object> mParams = new TreeMap<>();

    /**
     * @param interceptFunction 每次请求前以(已添加的header, 参数的文本形式（列表、对象为json），供签名用)调用，
     *                          返回的header随请求发出；为null时只带已添加的header
     */
    protected AbsHttpEnginer(HttpEnginerConfig config,
                             BiFunction<Map<String, String>, Map<String, String>, ? extends RequestParamMap> interceptFunction) {
        // An HttpEnginer built before HttpEnginer.init passes null here and fails at once.
        if (config == null) {
            throw new RuntimeException("HttpEnginer::must init first!");
        }
        this.mConfig = config;
        this.mInterceptFunction = interceptFunction;
    }

    @SuppressWarnings("unchecked")
    private E self() {
        return (E) this;
    }

    public E addUrl(String url) {
        this.mUrl = url;
        return self();
    }

    public E addHeader(String key, String value) {
        mHeaders.put(key, value);
        return self();
    }

    public E addParam(String key, Object value) {
        // null is stored as "", so no param value is ever null, including in the text map given to
        // the intercept function.
        mParams.put(key, value == null ? "" : value);
        return self();
    }

    /**
     * @return 原始返回内容，调用方自行切换线程
     */
    public Observable<String> post() {
        // defer reads the url, params and headers at subscribe time, not when post is called. The
        // hook, and with it the login token, runs then, and subscribing twice sends the request
        // twice.
        return Observable.defer(() -> mConfig.getHttpRequest().post(mConfig, mUrl, getHeaders(), mParams));
    }

    /**
     * @return 转换后的结果，调用方自行切换线程
     */
    public <T> Observable<Optional<T>> post(IConverter<T> converter) {
        return Observable.defer(() -> mConfig.getHttpRequest().post(mConfig, mUrl, getHeaders(), mParams, converter));
    }

    /**
     * @return 转换后的结果，已在io线程请求、主线程回调
     */
    public <T> Observable<Optional<T>> postAsync(IConverter<T> converter) {
        return Observable.defer(() -> mConfig.getHttpRequest().postAsync(mConfig, mUrl, getHeaders(), mParams, converter));
    }

    /**
     * Makes the text form of each param. Strings stay as they are; anything else goes through
     * fastjson, so 5 becomes "5" and a list of "a" becomes ["a"].
     */
    private Map<String, String> getHeaders() throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            Object value = entry.getValue();
            params.put(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
        }
        // The hook gets a copy of mHeaders, so headers it adds or changes never reach this
        // instance's own map.
        return intercept(new TreeMap<>(mHeaders), params);
    }

    /**
     * @return 本次请求实际带的header
     */
    protected Map<String, String> intercept(Map<String, String> headers, Map<String, String> params) throws Exception {
        // Only the headers from the returned RequestParamMap are used, so the hook can change
        // headers but not the params that are sent.
        return mInterceptFunction == null ? headers : mInterceptFunction.apply(headers, params).getHeadersMap();
    }
}
