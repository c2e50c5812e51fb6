/*
 * A reusable bottom bar for online payment pages that shows an amount and a confirm button.
 * Inflating the layout and binding the click both happen in the constructor. The host pushes new
 * totals with refreshAmount and receives confirm taps through the listener.
 */
package com.dallavan.blfy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.blfy.R;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.SpannableUtil;

/**
 * 在线支付统一不同的页面一样的支付布局（固定在底部）
 */
public class BottomPayLayout extends LinearLayout {

    private Context mContext;
    private TextView mAmountTv, mConfirmTv;
    /**
     * Starts at 0, so the bar shows a zero amount until refreshAmount is first called.
     */
    private double mAmount = 0;
    private OnConfirmClickListener mOnConfirmClickListener;

    public BottomPayLayout(Context context) {
        this(context, null);
    }

    public BottomPayLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        initView();
        setClick();
    }

    private void initView() {
        // Inflates with this as root and attached, so the two text views found below are children
        // of this layout.
        inflate(mContext, R.layout.blfy_layout_pay_bottom, this);
        mAmountTv = (TextView) findViewById(R.id.amount_tv);
        mConfirmTv = (TextView) findViewById(R.id.confirm_tv);

        mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount, 12, 16));
    }

    private void setClick() {
        RxUtil.setOnClickListener(mConfirmTv, v -> {
            // A tap before any listener is set does nothing.
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onConfirmClick();
            }
        });
    }

    /**
     * Stores the amount and redraws the label in the same format as the initial text.
     */
    public void refreshAmount(double amount) {
        mAmount = amount;
        mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount, 12, 16));
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

}
