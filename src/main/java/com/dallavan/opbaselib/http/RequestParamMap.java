/*
 * A module-typed pair of header and parameter maps returned by the intercept function; both are
 * handed to the shared base constructor.
 */
package com.dallavan.opbaselib.http;

import java.util.Map;

/**
 * 拦截函数的结果：本次请求要带的header及参数
 */
public class RequestParamMap extends com.dallavan.http.RequestParamMap {

    public RequestParamMap(Map<String, String> headersMap, Map<String, String> paramsMap) {
        super(headersMap, paramsMap);
    }
}
