/*
 * Bottom bar that shows a payment amount in RMB format and a confirm button. The constructor
 * inflates the layout and binds both views before anything else, so refreshAmount and
 * refreshConfirmTv may be called any time after construction. A tap on the confirm button is
 * forwarded to whichever listener is set at that moment.
 */
package com.dallavan.basepay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.basepay.R;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;

/**
 * @desc 底部支付布局
 */

public class BottomPayLayout extends LinearLayout {
  private TextView mAmountTv;
  private TextView mConfirmTv;

  private double mAmount = 0;

  private Context mContext;

  private OnConfirmClickListener mOnConfirmClickListener;

  public BottomPayLayout(Context context) {
    // Delegates with null attributes so both construction paths run the same init.
    this(context, null);
  }

  public BottomPayLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    // init runs after mContext is assigned because inflate uses it.
    init();
  }

  private void init() {
    initView();
    setClick();
  }

  private void initView() {
    inflate(mContext, R.layout.basepay_layout_pay_bottom, this);
    mAmountTv = (TextView) findViewById(R.id.amount_tv);
    mConfirmTv = (TextView) findViewById(R.id.confirm_tv);

    // mAmount starts at 0, so the bar shows a zero amount until refreshAmount is called.
    mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount, 12, 16));
  }

  private void setClick() {
    // The listener field is read when the tap happens, so a listener set after construction still
    // works. A tap with no listener does nothing.
    RxUtil.setOnClickListener(mConfirmTv, v -> {
      if (mOnConfirmClickListener != null) {
        mOnConfirmClickListener.onConfirmClick();
      }
    });
  }

  /**
   * 刷新支付金额
   *
   * @param amount 支付金额
   */
  public void refreshAmount(double amount) {
    mAmount = amount;
    // Stores the new amount and redraws it with the same text sizes as the initial display.
    mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount, 12, 16));
  }

  /**
   * 刷新支付文本框
   *
   * @param isClick false：显示不可点击状态
   */
  public void refreshConfirmTv(boolean isClick) {
    // Only false is handled: it disables the button and turns its background gray. Passing true
    // leaves the current state as it is, so no call to this method re-enables the button.
    if (!isClick) {
      mConfirmTv.setEnabled(false);
      mConfirmTv.setClickable(false);
      mConfirmTv.setBackgroundResource(R.color.gray);
    }
  }

  public interface OnConfirmClickListener {
    void onConfirmClick();
  }

  public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
    mOnConfirmClickListener = onConfirmClickListener;
  }
}
