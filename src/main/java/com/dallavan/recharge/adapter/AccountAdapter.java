/*
 * Renders account transactions as a flat list of header and row entries. Each AdapterVo's isParent
 * flag picks the delegate: headers show parentVo's date, rows show childVo's details. A row shows
 * the item name, a shortened time, a signed amount coloured by sign, a divider unless it is the
 * last item in its group, and an arrow when it has a trade number.
 */
package com.dallavan.recharge.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.common.model.ConsumptionItemVo;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.recharge.R;
import com.dallavan.recharge.model.AdapterVo;

import java.util.List;

public class AccountAdapter extends MultiItemTypeAdapter<AdapterVo> {

    private Context mContext;

    public AccountAdapter(Context context, List<AdapterVo> datas) {
        super(context, datas);
        mContext = context;
        // The delegates are registered child first, then parent; isEnabled below keys on the
        // numeric view type, so changing this order can change which entries are enabled.
        addItemViewDelegate(new ChildItemDelegate());
        addItemViewDelegate(new ParentItemDelegate());
    }

    @Override
    protected boolean isEnabled(int viewType) {
        return viewType == 0;
    }

    private class ParentItemDelegate implements ItemViewDelegate<AdapterVo> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.recharge_item_account_group;
        }

        @Override
        public boolean isForViewType(AdapterVo item, int position) {
            return item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, AdapterVo accountVo, int position) {
            // Header entries must carry a non-null parentVo.
            holder.setText(R.id.month_tv, accountVo.parentVo.getDate());
        }
    }

    private class ChildItemDelegate implements ItemViewDelegate<AdapterVo> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.recharge_item_account_child;
        }

        @Override
        public boolean isForViewType(AdapterVo item, int position) {
            return !item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, AdapterVo accountVo, int position) {
            ConsumptionItemVo consumptionItemVo = accountVo.childVo;
            holder.setText(R.id.item_name_tv, consumptionItemVo.itemName);
            // Drops the first five characters, so a "YYYY-MM-DD hh:mm" value shows as "MM-DD
            // hh:mm"; itemTime must be at least five characters long.
            holder.setText(R.id.time_tv, consumptionItemVo.itemTime.substring(5));
            TextView accountTv = holder.getView(R.id.account_tv);
            // A non-numeric amount is logged, and the row shows an empty amount in the primary
            // colour.
            try {
                double account = Double.parseDouble(consumptionItemVo.itemAmount);
                accountTv.setText(SpannableUtil.getPlusMinusSpannable(account, 12, 16));
                // Zero and positive amounts use the primary text colour, negatives such as -12.5
                // use red.
                accountTv.setTextColor(ContextCompat.getColor(mContext, account >= 0 ? R.color.text_primary : R.color.red));
            } catch (Exception e) {
                LogUtil.e("TAG", e.getMessage());
                accountTv.setText("");
                accountTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
            }
            // The divider is hidden on the item flagged as the last one, so no line trails a
            // group.
            holder.setVisible(R.id.divider_view, !consumptionItemVo.isLastOne);
            // An arrow appears only when the item has a non-empty trade number.
            holder.setVisible(R.id.arrow_iv, !TextUtils.isEmpty(consumptionItemVo.tradeNo));
        }
    }

}
