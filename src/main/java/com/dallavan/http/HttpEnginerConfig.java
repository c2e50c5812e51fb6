/*
 * Settings for AbsHttpEnginer and its IHttpRequest. A builder collects values through chained
 * calls, and build copies them into final fields, so later changes to the builder do not affect a
 * config that was already built.
 */
package com.dallavan.http;

import com.dallavan.http.request.IHttpRequest;

/**
 * HttpEnginer的配置：请求实现、baseUrl、提交方式、是否输出日志
 */
public class HttpEnginerConfig {

    public enum MediaType {
        /**
         * 参数以json提交
         */
        JSON,
        /**
         * 参数以表单提交
         */
        FORM
    }

    private final IHttpRequest mHttpRequest;
    private final String mBaseUrl;
    private final MediaType mMediaType;
    private final boolean mDebug;

    /**
     * Protected and taking AbsBuilder, so builders in other modules can create config subclasses.
     */
    protected HttpEnginerConfig(AbsBuilder<?> builder) {
        this.mHttpRequest = builder.mHttpRequest;
        this.mBaseUrl = builder.mBaseUrl;
        this.mMediaType = builder.mMediaType;
        this.mDebug = builder.mDebug;
    }

    public IHttpRequest getHttpRequest() {
        return mHttpRequest;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public MediaType getMediaType() {
        return mMediaType;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * 本包及各模块的HttpEnginerConfig.Builder共用的设置方法，B为子类自身，可连续调用
     */
    @SuppressWarnings("unchecked")
    public abstract static class AbsBuilder<B extends AbsBuilder<B>> {
        private IHttpRequest mHttpRequest;
        private String mBaseUrl;
        /**
         * mMediaType defaults to JSON. httpRequest and baseUrl default to null, and build does not
         * check them.
         */
        private MediaType mMediaType = MediaType.JSON;
        private boolean mDebug;

        public B httpRequest(IHttpRequest httpRequest) {
            this.mHttpRequest = httpRequest;
            // The unchecked cast to B holds only when the subclass passes itself as B, as Builder
            // does.
            return (B) this;
        }

        public B baseUrl(String baseUrl) {
            this.mBaseUrl = baseUrl;
            return (B) this;
        }

        public B mediaType(MediaType mediaType) {
            this.mMediaType = mediaType;
            return (B) this;
        }

        public B debug(boolean debug) {
            this.mDebug = debug;
            return (B) this;
        }

        public abstract HttpEnginerConfig build();
    }

    /**
     * Fixes B to itself and builds a plain HttpEnginerConfig.
     */
    public static class Builder extends AbsBuilder<Builder> {

        @Override
        public HttpEnginerConfig build() {
            return new HttpEnginerConfig(this);
        }
    }
}
