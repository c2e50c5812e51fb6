/*
 * Builds a bottom-anchored dialog with cancel, title and confirm controls above a horizontal row,
 * which subclasses fill with equal-width WheelViews through addWheel. Confirm calls the subclass's
 * onConfirm and then dismisses; cancel only dismisses.
 */
package com.dallavan.baselib.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.view.picker.lib.WheelView;

/**
 * 底部弹出的选择器：标题栏（取消 / 标题 / 确定）+ 一排滚轮
 */
abstract class BasePickerView {
    protected Context mContext;
    private Dialog mDialog;
    private TextView mTitleTv;
    private LinearLayout mWheelLayout;

    BasePickerView(Context context) {
        mContext = context;
        // The dialog is created once, so every setter acts on the same instance across repeated
        // show calls.
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setContentView(R.layout.base_layout_picker);
        Window window = mDialog.getWindow();
        // getWindow can return null, and then the dialog keeps its default placement and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.PopupWindowAnimationBottomToTop);
        }
        mTitleTv = mDialog.findViewById(R.id.picker_title_tv);
        mWheelLayout = mDialog.findViewById(R.id.picker_wheel_layout);
        mDialog.findViewById(R.id.picker_cancel_tv).setOnClickListener(v -> mDialog.dismiss());
        mDialog.findViewById(R.id.picker_confirm_tv).setOnClickListener(v -> {
            // Subclasses read the wheel positions here, before the dialog closes.
            onConfirm();
            mDialog.dismiss();
        });
    }

    protected WheelView addWheel() {
        WheelView wheelView = new WheelView(mContext);
        // Zero width with weight 1 shares the row width equally among all the wheels added.
        mWheelLayout.addView(wheelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheelView;
    }

    /**
     * 点击确定
     */
    protected abstract void onConfirm();

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * 点击外部或返回键能否关闭
     */
    public void setCancelable(boolean cancelable) {
        // Both flags take the same value, so the back key and outside touches are enabled or
        // disabled together.
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        mDialog.show();
    }
}
