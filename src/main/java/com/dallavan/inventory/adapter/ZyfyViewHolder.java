/*
 * One holder type serves both the group rows and the child rows of ZyfyAdapter. The constructor
 * looks up every id on whatever row it wraps, so on a group row the child fields come back null
 * from findViewById, and the reverse happens on a child row. ZyfyAdapter only touches the fields
 * that match the row it is binding.
 */
package com.dallavan.inventory.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.common.expandable_adapter.BaseViewHolder;
import com.dallavan.inventory.R;

public class ZyfyViewHolder extends BaseViewHolder {
    public LinearLayout mGroupLayout;
    public TextView mItemNameTv;
    public TextView mItemAmountTv;
    public ImageView mArrowIv;
    public View mGroupDivider;

    public TextView mDetailNameTv;
    public TextView mNumberTv;
    public TextView mDetailAmountTv;
    public View mChildDivider;

    public ZyfyViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        mGroupLayout = (LinearLayout) itemView.findViewById(R.id.group_layout);
        mItemNameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
        mItemAmountTv = (TextView) itemView.findViewById(R.id.item_amount_tv);
        mArrowIv = (ImageView) itemView.findViewById(R.id.arrow_iv);
        mGroupDivider = itemView.findViewById(R.id.group_divider);

        mDetailNameTv = (TextView) itemView.findViewById(R.id.detail_name_tv);
        mNumberTv = (TextView) itemView.findViewById(R.id.number_tv);
        mDetailAmountTv = (TextView) itemView.findViewById(R.id.detail_amount_tv);
        mChildDivider = itemView.findViewById(R.id.child_divider);
    }

    @Override
    public int getChildViewResId() {
        return R.id.child_layout;
    }

    @Override
    public int getGroupViewResId() {
        return R.id.group_layout;
    }
}
