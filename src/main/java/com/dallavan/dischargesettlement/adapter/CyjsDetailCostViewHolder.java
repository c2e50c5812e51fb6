/*
 * Holds the views for both group and child rows of CyjsDetailCostAdapter, with one holder class
 * serving both layouts. Every field is looked up in the given row view, so fields whose id is
 * absent from that row's layout are null; the adapter reads only group fields when binding groups
 * and only child fields when binding children.
 */
package com.dallavan.dischargesettlement.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.common.expandable_adapter.BaseViewHolder;
import com.dallavan.dischargesettlement.R;

public class CyjsDetailCostViewHolder extends BaseViewHolder {

    public LinearLayout mGroupLayout;
    public TextView mGroupTitleTv;
    public TextView mGroupCostTv;
    public ImageView mArrowIv;
    public View mGroupDivider;
    public TextView mDetailNameTv;
    public TextView mNumberTv;
    public TextView mDetailAmountTv;
    public View mChildDivider;
    public CyjsDetailCostViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        mGroupLayout = itemView.findViewById(R.id.group_layout);
        mGroupTitleTv = itemView.findViewById(R.id.group_title_tv);
        mGroupCostTv = itemView.findViewById(R.id.group_cost_tv);
        mArrowIv = itemView.findViewById(R.id.arrow_iv);
        mGroupDivider = itemView.findViewById(R.id.group_divider);
        mDetailNameTv = itemView.findViewById(R.id.detail_name_tv);
        mNumberTv = itemView.findViewById(R.id.number_tv);
        mDetailAmountTv = itemView.findViewById(R.id.detail_amount_tv);
        mChildDivider = itemView.findViewById(R.id.child_divider);
    }

    /**
     * Reports child_layout as the child row's container id to the base holder.
     */
    @Override
    public int getChildViewResId() {
        return R.id.child_layout;
    }
    /**
     * Reports group_layout as the group row's container id; it is also the view held in
     * mGroupLayout, which the adapter uses as the click target.
     */
    @Override
    public int getGroupViewResId() {
        return R.id.group_layout;
    }
}
