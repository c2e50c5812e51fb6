/*
 * Binds an expandable list of settlement cost groups and their item lines. Group rows show the
 * charge name and total and toggle their children on click; child rows show the item name, unit
 * price times quantity with unit, and subtotal. mList is the same list given to the base adapter
 * and is indexed by groupPosition to reach each group's GroupItem. Expansion is tracked twice:
 * GroupItem decides expand or collapse, while groupVo.isExpanded drives the arrow icon and the
 * group divider, so both must be flipped together.
 */
package com.dallavan.dischargesettlement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.common.expandable_adapter.BaseRecyclerViewAdapter;
import com.dallavan.common.expandable_adapter.GroupItem;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.dischargesettlement.R;
import com.dallavan.dischargesettlement.model.CyjsDetailCostChildVo;
import com.dallavan.dischargesettlement.model.CyjsDetailCostGroupVo;

import java.util.List;

public class CyjsDetailCostAdapter extends BaseRecyclerViewAdapter<CyjsDetailCostGroupVo, CyjsDetailCostChildVo, CyjsDetailCostViewHolder> {
    /**
     * Same list the base class shows; read here to find the last group and each group's child
     * count for divider rules.
     */
    private List<RecyclerViewData<CyjsDetailCostGroupVo, CyjsDetailCostChildVo>> mList;
    private Context mContext;

    public CyjsDetailCostAdapter(Context context, List<RecyclerViewData<CyjsDetailCostGroupVo, CyjsDetailCostChildVo>> showData) {
        super(context, showData);
        mList = showData;
        mContext = context;
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.cyjs_item_detail_group, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.cyjs_item_detail_child, parent, false);
    }

    @Override
    public CyjsDetailCostViewHolder createRealViewHolder(Context context, View view, int viewType) {
        return new CyjsDetailCostViewHolder(context, view, viewType);
    }

    @Override
    public void onBindGroupHolder(CyjsDetailCostViewHolder holder, int groupPosition, int showDataPosition, CyjsDetailCostGroupVo groupVo) {
        holder.mGroupTitleTv.setText(groupVo.chargeName);
        holder.mGroupCostTv.setText(SpannableUtil.getRMBSpannable(groupVo.amount, 20, 20));
        holder.mArrowIv.setImageResource(groupVo.isExpanded ? R.drawable.cyjs_detail_cost_opend : R.drawable.cyjs_detail_cost_closed);
        // The last group hides its divider only while collapsed; once expanded its children
        // follow, and its last child hides its own divider instead.
        holder.mGroupDivider.setVisibility(groupPosition == mList.size() - 1 && !groupVo.isExpanded ? View.GONE : View.VISIBLE);
        RecyclerViewData<CyjsDetailCostGroupVo, CyjsDetailCostChildVo> recyclerViewData = mList.get(groupPosition);
        GroupItem groupItem = recyclerViewData.getGroupItem();
        // The click picks expand or collapse from GroupItem, then flips groupVo.isExpanded so the
        // arrow matches, and notifyRecyclerViewData rebinds the rows so icon and divider refresh.
        holder.mGroupLayout.setOnClickListener(v -> {
            if (groupItem.isExpand()) {
                collapseGroup(showDataPosition);
            } else {
                expandGroup(showDataPosition);
            }
            groupVo.isExpanded = !groupVo.isExpanded;
            notifyRecyclerViewData();
        });
    }

    @Override
    public void onBindChildHolder(CyjsDetailCostViewHolder holder, int groupPosition, int childPosition, int showDataPosition, CyjsDetailCostChildVo childVo) {
        holder.mDetailNameTv.setText((childVo.costName));
        // The text is the formatted unit price string followed by "*", the quantity and the unit,
        // joined by StringUtil.appendStr.
        holder.mNumberTv.setText(StringUtil.appendStr(SpannableUtil.getRMBSpannable(childVo.costUnitPrice, 14, 14).toString(), "*", childVo.costQuantity, childVo.costUnit));
        holder.mDetailAmountTv.setText(SpannableUtil.getRMBSpannable(childVo.costSubtotal, 16, 16));
        RecyclerViewData<CyjsDetailCostGroupVo, CyjsDetailCostChildVo> recyclerViewData = mList.get(groupPosition);
        GroupItem<CyjsDetailCostGroupVo, CyjsDetailCostChildVo> groupItem = recyclerViewData.getGroupItem();
        // Only the last child of the last group hides its divider, so the list ends without a
        // trailing line.
        holder.mChildDivider.setVisibility(groupPosition == mList.size() - 1 && childPosition == groupItem.getChildList().size() - 1 ? View.GONE : View.VISIBLE);
    }

}
