/*
 * Horizontal RecyclerView that lists recharge amounts and lets the user pick one. The usual call
 * order is setConfigAmountList, then setData. setData turns the configured strings into items,
 * falling back to the default amounts when there is no configuration or one entry fails to parse.
 * The adapter keeps a reference to mList, so contents are replaced in place and then the adapter
 * is notified. Tapping an item makes it the only selected one and reports its integer amount to
 * the listener.
 */
package com.dallavan.basepay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.baselib.view.round.RoundViewDelegate;
import com.dallavan.basepay.R;
import com.dallavan.basepay.model.RechargeAmountVo;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 选择预交金充值金额的列表
 */

public class SelectAmountView extends RecyclerView {
  private Context mContext;

  private CommonAdapter<RechargeAmountVo> adapter;
  /**
   * The adapter is built over this exact list object. It is cleared and refilled, never
   * reassigned, because a new list would not be seen by the adapter.
   */
  private List<RechargeAmountVo> mList = new ArrayList<>();
  private OnAmountClickListener mOnAmountClickListener;

  public interface OnAmountClickListener {
    void onAmountClick(int amount);
  }

  // 配置的充值金额列表
  private List<String> mConfigAmountList;

  public SelectAmountView(Context context) {
    this(context, null);
  }

  public SelectAmountView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    init();
  }

  private void init() {
    // Each bound item is styled from its isSelected flag. A selected item gets a main-color fill,
    // no stroke and white text. An unselected item gets a white fill, a 1-width stroke and
    // secondary text color.
    adapter = new CommonAdapter<RechargeAmountVo>(mContext, R.layout.basepay_item_select_amount, mList) {
      @Override
      protected void convert(com.dallavan.baselib.adapter.ViewHolder holder, RechargeAmountVo amountVo, int position) {
        RoundTextView rtv = (RoundTextView) holder.getView(R.id.amount_tv);
        rtv.setText(amountVo.getAmount());

        RoundViewDelegate delegate = rtv.getDelegate();
        delegate.setBackgroundColor(ContextCompat.getColor(
                mContext, amountVo.isSelected ? R.color.main : R.color.white));
        delegate.setStrokeColor(ContextCompat.getColor(
                mContext, amountVo.isSelected ? R.color.main : R.color.stroke));
        delegate.setStrokeWidth(amountVo.isSelected ? 0 : 1);
        rtv.setTextColor(ContextCompat.getColor(
                mContext, amountVo.isSelected ? R.color.white : R.color.text_secondary));

        holder.setOnClickListener(R.id.amount_tv, v -> {
          // Clears every item's flag, then marks only the tapped one, so at most one amount is
          // selected at a time.
          for (RechargeAmountVo vo : SelectAmountView.this.mList) {
            vo.isSelected = false;
          }
          amountVo.isSelected = true;
          // Called inside the anonymous adapter, so this refreshes the adapter itself. Every item
          // is rebound, which redraws both the old and the new selection.
          notifyDataSetChanged();
          if (mOnAmountClickListener != null) {
            mOnAmountClickListener.onAmountClick(amountVo.amount);
          }
        });
      }
    };
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    setLayoutManager(layoutManager);
    setAdapter(adapter);
  }

  /**
   * Rebuilds the items from the configured strings. ["500","1000"] gives two items. ["500","abc"]
   * fails on the second entry and falls back to 1000 through 4000. A null or empty configuration
   * also gives the defaults. Every item is a new object, so no amount is selected afterwards and
   * any earlier selection is lost.
   */
  public SelectAmountView setData() {
    mList.clear();
    if (mConfigAmountList != null && mConfigAmountList.size() > 0) {
      for (String number : mConfigAmountList) {
        RechargeAmountVo rechargeAmountVo = new RechargeAmountVo();
        try {
          // Integer.parseInt rejects text such as "500.5", text with spaces, or a null entry. Any
          // one such value sends the whole list to the fallback.
          rechargeAmountVo.amount = Integer.parseInt(number);
          mList.add(rechargeAmountVo);
        } catch (Exception ex) {
          // 配置有误时改用默认金额，保留适配器持有的同一个列表
          mList.clear();
          mList.addAll(RechargeAmountVo.getAmountList());
          break;
        }
      }
    } else {
      mList.addAll(RechargeAmountVo.getAmountList());
    }
    // Required because mList was changed directly, behind the adapter.
    adapter.notifyDataSetChanged();

    return this;
  }

  public SelectAmountView setConfigAmountList(List<String> configAmountList) {
    // Only stores the list. Nothing changes on screen until setData runs.
    mConfigAmountList = configAmountList;
    return this;
  }

  public SelectAmountView setOnAmountClickListener(
          OnAmountClickListener onAmountClickListener) {
    mOnAmountClickListener = onAmountClickListener;
    return this;
  }
}
