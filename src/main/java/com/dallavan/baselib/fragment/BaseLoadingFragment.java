/*
 * Gives fragments the same loading-dialog calls as BaseLoadingActivity by forwarding them to the
 * host activity. The host is captured in onCreate, so the dialog belongs to the activity and is
 * shared by every fragment it hosts. Each call does nothing, or returns false, while mActivity is
 * null.
 */
package com.dallavan.baselib.fragment;

import android.content.Context;
import android.os.Bundle;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.view.LoadingDialog;
import com.dallavan.baselib.view.load.LoadViewHelper;

/**
 * 带有对话框的Fragment
 *
 */

public abstract class BaseLoadingFragment extends BaseReceiverFragment {
    /** activity上下文 */
    protected Context mContext;
    /** 父Activity */
    protected BaseLoadingActivity mActivity;
    /** 布局加载类 */
    protected LoadViewHelper mLoadViewHelper;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to extend BaseLoadingActivity; any other host throws
        // ClassCastException here.
        mActivity = (BaseLoadingActivity) getActivity();
        mContext = getActivity();
    }

    protected void showLoadingDialog() {
        showLoadingDialog("");
    }

    protected void showLoadingDialog(String msg) {
        showLoadingDialog(msg, false);
    }

    protected void showLoadingDialog(String msg, boolean isKeyBackAvailability) {
        // Before onCreate, mActivity is null, so the call is silently dropped.
        if (mActivity != null) {
            mActivity.showLoadingDialog(msg, isKeyBackAvailability);
        }
    }

    public void showLoadingDialog(LoadingDialog.OnDialogCancelListener onCancelListener) {
        showLoadingDialog(null, onCancelListener);
    }

    public void showLoadingDialog(String msg, LoadingDialog.OnDialogCancelListener onCancelListener) {
        if (mActivity != null) {
            mActivity.showLoadingDialog(msg, onCancelListener);
        }
    }

    protected void dismissLoadingDialog() {
        if (mActivity != null) {
            mActivity.dismissLoadingDialog();
        }
    }

    protected boolean isLoadingDialogShowing() {
        return mActivity != null && mActivity.isLoadingDialogShowing();
    }
}
