/*
 * Renders cost groups (CostVo) as expandable rows, with their CostDetailVo lines as children, on
 * top of BaseRecyclerViewAdapter. The base class calls getGroupView and getChildView to inflate,
 * createRealViewHolder to wrap both kinds in a ZyfyViewHolder, and the two bind methods to fill
 * them. mList is the same list handed to the base class, and groupPosition indexes into it. Each
 * group's expanded state is held in two places: the GroupItem decides whether a click expands or
 * collapses, while CostVo.isExpanded drives the arrow icon and the divider, and the click handler
 * keeps the two in step.
 */
package com.dallavan.inventory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.common.expandable_adapter.BaseRecyclerViewAdapter;
import com.dallavan.common.expandable_adapter.GroupItem;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.inventory.R;
import com.dallavan.inventory.model.CostDetailVo;
import com.dallavan.inventory.model.CostVo;

import java.util.List;

/**
 * 住院费用适配器
 */
public class ZyfyAdapter extends BaseRecyclerViewAdapter<CostVo, CostDetailVo, ZyfyViewHolder> {

    private Context                                    mContext;
    /**
     * The same list given to super, used here to find a group's GroupItem and to tell whether a
     * group is the last one.
     */
    private List<RecyclerViewData<CostVo, CostDetailVo>> mList;

    public ZyfyAdapter(Context context, List<RecyclerViewData<CostVo, CostDetailVo>> list) {
        super(context, list);
        mContext = context;
        mList = list;
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.inventory_item_group, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.inventory_item_child, parent, false);
    }

    @Override
    public ZyfyViewHolder createRealViewHolder(Context context, View view, int viewType) {
        return new ZyfyViewHolder(context, view, viewType);
    }

    @Override
    public void onBindGroupHolder(ZyfyViewHolder holder, int groupPosition,
                                  int showDataPosition, CostVo groupVo) {
        holder.mItemNameTv.setText(groupVo.chargeName);
        holder.mItemAmountTv.setText(SpannableUtil.getRMBSpannable(groupVo.amount, 12, 16));
        holder.mArrowIv.setImageResource(groupVo.isExpanded ? R.drawable.inventory_arrow_close : R.drawable.inventory_arrow_open);
        // The divider under a group is hidden only for the last group while it is collapsed; with
        // 3 groups, a collapsed group 2 hides it, but an expanded group 2 shows it because its
        // children follow.
        holder.mGroupDivider.setVisibility(groupPosition == mList.size() - 1 && !groupVo.isExpanded ? View.GONE : View.VISIBLE);

        final RecyclerViewData<CostVo, CostDetailVo> recyclerViewData = mList.get(groupPosition);
        final GroupItem groupItem = recyclerViewData.getGroupItem();
        // showDataPosition is the row's position in the shown list, and that is what the expand
        // and collapse calls take, not groupPosition.
        holder.mGroupLayout.setOnClickListener(v -> {
            if (groupItem.isExpand()) {
                collapseGroup(showDataPosition);
            } else {
                expandGroup(showDataPosition);
            }
            // The flag is flipped after the call, so the next bind draws the arrow and the divider
            // for the new state.
            groupVo.isExpanded = !groupVo.isExpanded;
            notifyRecyclerViewData();
        });
    }

    @Override
    public void onBindChildHolder(ZyfyViewHolder holder, int groupPosition,
                                  int childPosition, int showDataPosition, CostDetailVo childVo) {
        holder.mDetailNameTv.setText(childVo.costName);
        holder.mNumberTv.setText(childVo.getNumber());
        holder.mDetailAmountTv.setText(SpannableUtil.getRMBSpannable(childVo.costSubtotal, 12, 16));

        final RecyclerViewData<CostVo, CostDetailVo> recyclerViewData = mList.get(groupPosition);
        final GroupItem<CostVo, CostDetailVo> groupItem = recyclerViewData.getGroupItem();
        // Only the final child of the final group drops its divider; with 2 groups where the last
        // holds 4 children, child 3 of group 1 is hidden and every other child keeps its divider.
        holder.mChildDivider.setVisibility((groupPosition == mList.size() - 1 && childPosition == groupItem.getChildList().size() - 1) ? View.GONE : View.VISIBLE);
    }
}
