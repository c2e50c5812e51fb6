/*
 * Shows and hides one loading dialog per activity. Every showLoadingDialog overload ends in the
 * (String, OnDialogCancelListener) version, which builds the LoadingDialog on first use, reuses it
 * afterwards and swaps in the given cancel listener. The dialog is built with mContext, so
 * onCreate must run before any show call. onDestroy dismisses whatever dialog is still open.
 */
package com.dallavan.baselib.activity;

import android.content.Context;
import android.os.Bundle;

import com.dallavan.baselib.view.LoadingDialog;
import com.dallavan.baselib.view.load.LoadViewHelper;

public abstract class BaseLoadingActivity extends BaseReceiverActivity {
    /** 布局加载类 */
    public LoadViewHelper mLoadViewHelper;
    /** activity上下文 */
    public Context mContext;
    /** 加载对话框 */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showLoadingDialog builds the dialog from mContext, so any show call made before this
        // line would pass a null context.
        mContext = this;
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, false);
    }

    /**
     * @param msg : loading内显示的文字
     * @param isKeyBackAvailability : 是否支持返回键取消。
     */
    public void showLoadingDialog(String msg, boolean isKeyBackAvailability) {
        // LoadingDialog receives a do-nothing listener when back-key cancel is wanted and null
        // otherwise, so whether the listener is null is the only thing that tells the two cases
        // apart.
        if (isKeyBackAvailability) {
            showLoadingDialog(msg, new LoadingDialog.OnDialogCancelListener() {
                @Override
                public void onCancel() {
                }
            });
        } else {
            showLoadingDialog(msg, null);
        }
    }

    public void showLoadingDialog(LoadingDialog.OnDialogCancelListener onCancelListener) {
        showLoadingDialog(null, onCancelListener);
    }

    public void showLoadingDialog(String msg, LoadingDialog.OnDialogCancelListener onCancelListener) {
        // No dialog is shown while the activity is finishing. The same instance is reused across
        // calls, and each call replaces the previous cancel listener, including with null.
        if (!isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog().build(mContext);
            }
            mLoadingDialog.setOnDialogCancelListener(onCancelListener);
            mLoadingDialog.show(msg);
        }
    }

    /**
     * 是否显示中
     */
    public boolean isLoadingDialogShowing() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any dialog still open is dismissed when the activity is destroyed. dismissLoadingDialog
        // does nothing when no dialog was ever built.
        dismissLoadingDialog();
    }
}
