/*
 * RetrofitRequest reports every transfer event here, the finishing one included, or the error that
 * ended it.
 */
package com.dallavan.http.request.listener;

import com.dallavan.http.entity.ProgressInfo;

/**
 * 上传/下载进度回调（主线程）
 */
public interface OnLoadProgressListener {

    void onProgress(ProgressInfo progressInfo);

    void onFailure(Throwable e);
}
