/*
 * Hooks for an asynchronous request: the request's header and parameter maps, the success text,
 * the failure and the finish.
 */
package com.dallavan.http.httpcallback;

import java.util.Map;

public interface IHttpCallback {

    void onPreRequest(Map<String, String> headers, Map<String, Object> params);

    void onSuccess(String result);

    void onFailure(Throwable ex);

    void onFinish();
}
