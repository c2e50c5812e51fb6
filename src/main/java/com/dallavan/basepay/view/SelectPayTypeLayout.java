/*
 * Shows the available payment methods in a vertical list inside an inflated layout and keeps
 * exactly one of them selected. The items come from PayTypeVo.getPayTypeList, with Alipay
 * preselected. A tap on a row moves the selection and passes that row's payType code, 2 or 3, to
 * the listener. The listener fires only on taps, so the preselected Alipay entry is never reported
 * by itself.
 */
package com.dallavan.basepay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.basepay.R;
import com.dallavan.basepay.model.PayTypeVo;

import java.util.List;

/**
 * @desc 选择支付方式的布局
 */

public class SelectPayTypeLayout extends LinearLayout {
  public interface OnPayTypeClickListener {
    void onPayTypeClick(int payType);
  }

  private OnPayTypeClickListener mOnPayTypeClickListener;

  private List<PayTypeVo> mList;

  private Context mContext;

  public SelectPayTypeLayout(Context context) {
    this(context, null);
  }

  public SelectPayTypeLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    // The list is built before init because the adapter created there is bound to this list
    // object.
    mList = PayTypeVo.getPayTypeList(mContext);
    init();
  }

  private void init() {
    inflate(mContext, R.layout.basepay_layout_pay_type_select, this);

    CommonAdapter<PayTypeVo> adapter = new CommonAdapter<PayTypeVo>(
        mContext, R.layout.basepay_item_select_pay_type, mList) {
      @Override
      protected void convert(ViewHolder holder, PayTypeVo payTypeVo, int position) {
        holder.setImageResource(R.id.icon_iv, payTypeVo.payIcon);
        holder.setText(R.id.pay_item_tv, payTypeVo.payTypeItem);
        holder.setText(R.id.pay_tips_tv, payTypeVo.payTypeTips);
        // The selected and unselected icons reflect each item's isSelected flag at bind time.
        holder.setImageResource(R.id.select_iv, payTypeVo.isSelected ?
            R.drawable.common_icon_selected : R.drawable.common_icon_unselected);
        // The whole row responds to taps, not just the check icon.
        holder.getConvertView().setOnClickListener(v -> {
          // Clears all flags and then marks the tapped entry, so exactly one method stays
          // selected.
          for (PayTypeVo vo : SelectPayTypeLayout.this.mList) {
            vo.isSelected = false;
          }
          payTypeVo.isSelected = true;
          // Refreshes the adapter so the check icons on every row are redrawn.
          notifyDataSetChanged();
          if (mOnPayTypeClickListener != null) {
            mOnPayTypeClickListener.onPayTypeClick(payTypeVo.payType);
          }
        });
      }
    };
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    recyclerView.setAdapter(adapter);
    // Turns off the list's own nested scrolling so it does not scroll separately inside a
    // scrolling parent.
    recyclerView.setNestedScrollingEnabled(false);
  }

  public void setOnPayTypeClickListener(OnPayTypeClickListener onPayTypeClickListener) {
    // Read at tap time, so the listener may be set or replaced after construction. A null listener
    // means taps only change the selection.
    mOnPayTypeClickListener = onPayTypeClickListener;
  }
}
