/*
 * Wraps a lazily created dialog that shows a spinning indicator and a message line. build must run
 * before show or dismiss do anything; until then both are no-ops and isShowing reports false.
 * Later build calls reuse the first dialog and the context it captured. Touch and the dialog's
 * default back handling cannot cancel it. Instead its key listener closes it on back only when
 * back is enabled, either directly or by registering a cancel listener, and it notifies that
 * listener first.
 */
package com.dallavan.baselib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

/**
 * 功能：显示Loading对话框
 */

public class LoadingDialog
{
    private Dialog mDialog;
    private AVLoadingIndicatorView mIndicatorView;
    private TextView mMsgTv;
    /**
     * Off by default, so the back key is ignored unless enabled.
     */
    private boolean isKeyBackAvailable = false;
    private OnDialogCancelListener mCancelListener;

    /**
     * 触发返回键的事件是否可用
     */
    public boolean isKeyBackAvailable()
    {
        return isKeyBackAvailable;
    }

    /**
     * 设置触发返回键的事件是否可用
     */
    public void setKeyBackAvailability(boolean isAvailable)
    {
        isKeyBackAvailable = isAvailable;
    }

    /**
     * 创建对话框
     */
    public LoadingDialog build(final Context context)
    {
        // Only the first call creates the dialog; later calls keep the context captured here.
        if(mDialog == null)
        {
            mDialog = new Dialog(context, R.style.CustomDialog);
            mDialog.setContentView(R.layout.base_dialog_progress);
            // Turns off the dialog's own cancel handling so that the key listener below decides
            // what back does.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    if(isShowing())
                    {
                        // All three conditions are required: back enabled, the back key, and a
                        // build context that is an Activity. Otherwise the event is returned
                        // unhandled.
                        if(isKeyBackAvailable && keyCode == KeyEvent.KEYCODE_BACK && context instanceof Activity)
                        {
                            if(mCancelListener != null)
                            {
                                mCancelListener.onCancel();
                            }
                            dialog.dismiss();
                            // Consumes the event so that no other handling follows.
                            return true;
                        }
                    }
                    return false;
                }
            });
            mIndicatorView = mDialog.findViewById(R.id.avLoadingIndicatorView);
            // These views come from the inflated layout, so the layout must contain these ids.
            mIndicatorView.setMinimumHeight((int)context.getResources().getDimension(R.dimen.dp_76));
            mIndicatorView.setMinimumWidth((int)context.getResources().getDimension(R.dimen.dp_76));
            mIndicatorView.setIndicator(new BallSpinFadeLoaderIndicator());
            mMsgTv = mDialog.findViewById(R.id.tv_msg);
        }
        return this;
    }

    public void show()
    {
        show(null);
    }

    public void show(String msg)
    {
        if(mDialog != null && !mDialog.isShowing())
        {
            // Null or empty text falls back to the default loading message.
            if(TextUtils.isEmpty(msg)) msg = "加载中...";
            mMsgTv.setVisibility(View.VISIBLE);
            mMsgTv.setText(msg);
            // This block is skipped when the dialog is already showing, so a second show keeps the
            // first message.
            mIndicatorView.smoothToShow();
            mDialog.show();
        }
    }

    public void dismiss()
    {
        if(mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
            // The indicator is hidden after the dialog has closed.
            mIndicatorView.smoothToHide();
        }
    }

    public boolean isShowing()
    {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    public void setOnDialogCancelListener(OnDialogCancelListener l)
    {
        this.mCancelListener = l;
        // A null listener does not turn back handling off again; it only stops the notification.
        if(this.mCancelListener != null)
        {
            setKeyBackAvailability(true);
        }
    }

    public interface OnDialogCancelListener
    {
        void onCancel();
    }
}
