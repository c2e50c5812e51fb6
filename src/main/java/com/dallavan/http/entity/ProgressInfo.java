/*
 * Immutable snapshot of one transfer event; RetrofitRequest emits these with a null result until
 * the last one.
 */
package com.dallavan.http.entity;

/**
 * 上传/下载进度；完成时result为下载文件的路径或上传的返回内容
 */
public class ProgressInfo {
    private final long mCurrent;
    private final long mTotal;
    private final String mResult;

    public ProgressInfo(long current, long total, String result) {
        this.mCurrent = current;
        this.mTotal = total;
        this.mResult = result;
    }

    public long getCurrent() {
        return mCurrent;
    }

    /**
     * @return 总字节数，未知时为-1
     */
    public long getTotal() {
        return mTotal;
    }

    public boolean isFinish() {
        // Finished is keyed on result, not on current reaching total, so it still works when total
        // is -1; an empty result also counts as finished.
        return mResult != null;
    }

    public String getResult() {
        return mResult;
    }
}
