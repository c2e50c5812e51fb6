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

    protected HttpEnginerConfig(Builder builder) {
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

    public static class Builder {
        private IHttpRequest mHttpRequest;
        private String mBaseUrl;
        private MediaType mMediaType = MediaType.JSON;
        private boolean mDebug;

        public Builder httpRequest(IHttpRequest httpRequest) {
            this.mHttpRequest = httpRequest;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.mBaseUrl = baseUrl;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mMediaType = mediaType;
            return this;
        }

        public Builder debug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        public HttpEnginerConfig build() {
            return new HttpEnginerConfig(this);
        }
    }
}
