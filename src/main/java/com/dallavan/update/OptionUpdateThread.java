/*
 * Overrides the base update thread's stop and cancel hooks: the progress dialog may be dismissed,
 * and one static flag, shared by every instance, tells the download to stop.
 */
package com.dallavan.update;

import android.app.Activity;

import com.dallavan.common.BaseVariable;

/**
 * 可选更新的下载线程：进度框可以关闭，下载在后台继续；setStopUpdateThread(true) 停止下载，已下载部分留作断点续传
 */
public class OptionUpdateThread extends ForceUpdateThread {

    /**
     * Static, so setStopUpdateThread reaches the running thread without holding a reference to it.
     */
    private static volatile boolean mStopUpdateThread;

    public OptionUpdateThread(Activity mActivity, String downUrl, String mFileName) {
        super(mActivity, downUrl, mFileName);
        // A new thread clears any earlier stop request.
        mStopUpdateThread = false;
    }

    public static void setStopUpdateThread(boolean stopUpdateThread) {
        mStopUpdateThread = stopUpdateThread;
    }

    @Override
    protected boolean isStopped() {
        if (mStopUpdateThread) {
            // A stop also clears the global downloading flag.
            BaseVariable.mIsDownLoadingUpdate = false;
        }
        return mStopUpdateThread;
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }
}
