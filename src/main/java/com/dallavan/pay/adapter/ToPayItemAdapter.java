/*
 * Binds the to-pay list, where each group is a fee category (ToPayItemVo) holding its detail rows
 * (ToPayItemDetailVo). Groups are held as RecyclerViewData entries; the same list goes to the base
 * expandable adapter and is also kept here in mList. The base class inflates views through
 * getGroupView and getChildView and wraps them in ToPayViewHolder. It then calls the two bind
 * methods, which look each group up in mList by groupPosition. The last group draws a bottom
 * divider only while it is expanded.
 */
package com.dallavan.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.common.expandable_adapter.BaseRecyclerViewAdapter;
import com.dallavan.common.expandable_adapter.GroupItem;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.pay.R;
import com.dallavan.pay.model.ToPayItemDetailVo;
import com.dallavan.pay.model.ToPayItemVo;

import java.util.List;

/**
 * 待缴费的费用分类和下面的明细组成的列表
 */
public class ToPayItemAdapter extends BaseRecyclerViewAdapter<ToPayItemVo, ToPayItemDetailVo, ToPayViewHolder> {

    private Context mContext;
    private List<RecyclerViewData<ToPayItemVo, ToPayItemDetailVo>> mList;
    private OnFeeTypeClickListener mOnFeeTypeClickListener;

    public ToPayItemAdapter(Context context, List<RecyclerViewData<ToPayItemVo, ToPayItemDetailVo>> list) {
        super(context, list);
        mContext = context;
        mList = list;
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        // Inflated against the parent without attaching it, so the parent's layout params still
        // apply and the RecyclerView adds the view itself.
        return LayoutInflater.from(mContext).inflate(R.layout.pay_item_topay_group, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.pay_item_topay_child, parent, false);
    }

    @Override
    public ToPayViewHolder createRealViewHolder(Context context, View view, int viewType) {
        return new ToPayViewHolder(context, view, viewType);
    }

    @Override
    public void onBindGroupHolder(final ToPayViewHolder holder, final int groupPosition, int showDataPosition,
                                  final ToPayItemVo groupVo) {
        holder.mGroupItemNameTv.setText(groupVo.feeType);
        // totalFee is parsed as a number. A null or non-numeric value throws, is logged, and the
        // total text is cleared.
        try {
            double mergingSubtotal = Double.parseDouble(groupVo.totalFee);
            holder.mGroupItemCostTv.setText(SpannableUtil.getRMBSpannable(mergingSubtotal, 12, 14));
        } catch (Exception e) {
            LogUtil.e("TAG", e.getMessage());
            holder.mGroupItemCostTv.setText("");
        }
        // The arrow follows the model's isExpanded flag, whereas the divider logic below reads the
        // GroupItem's expand state.
        holder.mGroupOpenIv.setImageResource(groupVo.isExpanded ? R.drawable.pay_icon_close
                : R.drawable.pay_icon_open);
        // The arrow is made INVISIBLE, keeping its space, when there are no details or the first
        // detail's name is empty.
        if (groupVo.detailsItems == null || groupVo.detailsItems.size() == 0 || TextUtils.isEmpty(groupVo
                .detailsItems
                .get(0).itemName)) {
            holder.mGroupOpenIv.setVisibility(View.INVISIBLE);
        } else {
            holder.mGroupOpenIv.setVisibility(View.VISIBLE);
        }

        RecyclerViewData<ToPayItemVo, ToPayItemDetailVo> recyclerViewData = mList.get(groupPosition);
        GroupItem<ToPayItemVo, ToPayItemDetailVo> groupItem = recyclerViewData.getGroupItem();
        // Tapping the category row opens the pay detail screen for this fee through ARouter. The
        // lambda captures this bind's groupVo, so a recycled holder routes to the group it now
        // shows.
        holder.mGroupItemLayout.setOnClickListener(v ->
                ARouter.getInstance().build("/pay/PayDetailActivity")
                        .withString("patientId", groupVo.patientId)
                        .withString("feeNo", groupVo.feeNo)
                        .withString("feeTypeCode", groupVo.feeTypeCode)
                        .navigation());
        // Example with three groups: groups 0 and 1 always show the divider, while group 2 hides
        // it when collapsed and shows it when expanded.
        if (groupPosition == mList.size() - 1) {
            holder.mGroupDivider.setVisibility(View.GONE);
            //显示最后一个分割线
            if (groupItem.isExpand()) {
                holder.mGroupDivider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mGroupDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindChildHolder(ToPayViewHolder holder, int groupPosition, int childPosition,
                                  int showDataPosition, final ToPayItemDetailVo childVo) {
        holder.mChildItemTv.setText(childVo.getItemName());
        // When numPriceStr is null, the text is cleared.
        String numPriceStr = childVo.getNumPrice(mContext);

        if (numPriceStr != null) {
            holder.mChildNumPriceTv.setText(numPriceStr);
        } else {
            holder.mChildNumPriceTv.setText("");
        }

        RecyclerViewData<ToPayItemVo, ToPayItemDetailVo> recyclerViewData = mList.get(groupPosition);
        GroupItem<ToPayItemVo, ToPayItemDetailVo> groupItem = recyclerViewData.getGroupItem();
        // The size of the group's detailsItems decides which child counts as last, so it has to
        // match the children the base adapter binds.
        ToPayItemVo groupVo = groupItem.getGroupData();
        // Only a group's last child shows its divider, and not in the final group. Example: in a
        // group with 3 details, childPosition 2 shows the divider unless this is the final group,
        // while positions 0 and 1 stay GONE.
        if (childPosition == (groupVo.detailsItems.size() - 1)) {
            holder.mChildDivider.setVisibility(View.VISIBLE);
            if (groupPosition == mList.size() - 1) {
                holder.mChildDivider.setVisibility(View.GONE);
            }
        } else {
            holder.mChildDivider.setVisibility(View.GONE);
        }
    }

    public OnFeeTypeClickListener getmOnFeeTypeClickListener() {
        return mOnFeeTypeClickListener;
    }

    public void setmOnFeeTypeClickListener(OnFeeTypeClickListener mOnFeeTypeClickListener) {
        this.mOnFeeTypeClickListener = mOnFeeTypeClickListener;
    }

    public interface OnFeeTypeClickListener {
        void onViewClick(ViewHolder viewHolder, int position);
    }
}
