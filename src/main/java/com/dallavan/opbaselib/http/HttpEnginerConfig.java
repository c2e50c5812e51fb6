package com.dallavan.opbaselib.http;

import com.dallavan.http.request.IHttpRequest;

/**
 * 手术查询模块HttpEnginer的配置
 */
public class HttpEnginerConfig extends com.dallavan.http.HttpEnginerConfig {

    private HttpEnginerConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends com.dallavan.http.HttpEnginerConfig.Builder {

        @Override
        public Builder httpRequest(IHttpRequest httpRequest) {
            super.httpRequest(httpRequest);
            return this;
        }

        @Override
        public Builder baseUrl(String baseUrl) {
            super.baseUrl(baseUrl);
            return this;
        }

        @Override
        public Builder mediaType(MediaType mediaType) {
            super.mediaType(mediaType);
            return this;
        }

        @Override
        public Builder debug(boolean debug) {
            super.debug(debug);
            return this;
        }

        @Override
        public HttpEnginerConfig build() {
            return new HttpEnginerConfig(this);
        }
    }
}
