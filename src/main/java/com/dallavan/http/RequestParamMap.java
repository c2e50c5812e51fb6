/*
 * Carries the header and parameter maps chosen for one request, keeping the given references
 * without copying.
 */
package com.dallavan.http;

import java.util.Map;

/**
 * 拦截函数的结果：本次请求要带的header及参数
 */
public class RequestParamMap {
    private final Map<String, String> mHeadersMap;
    private final Map<String, String> mParamsMap;

    public RequestParamMap(Map<String, String> headersMap, Map<String, String> paramsMap) {
        this.mHeadersMap = headersMap;
        this.mParamsMap = paramsMap;
    }

    public Map<String, String> getHeadersMap() {
        return mHeadersMap;
    }
}
