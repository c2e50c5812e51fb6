/*
 * Only Builder.build can create a config, because the constructor is private; it hands the whole
 * builder to the shared base.
 */
package com.dallavan.dmbaselib.http;

/**
 * 出院带药模块HttpEnginer的配置
 */
public class HttpEnginerConfig extends com.dallavan.http.HttpEnginerConfig {

    private HttpEnginerConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends AbsBuilder<Builder> {

        @Override
        public HttpEnginerConfig build() {
            return new HttpEnginerConfig(this);
        }
    }
}
