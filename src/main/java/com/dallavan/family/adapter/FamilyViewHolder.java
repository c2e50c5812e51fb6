/*
 * Holds the views for both the member rows and the card rows of FamilyAdapter in one holder type.
 * The constructor looks up every id whatever layout was inflated, so views missing from the
 * current layout come back null from findViewById. The two id getters give the base adapter the
 * root layout of each row type.
 */
package com.dallavan.family.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.expandable_adapter.BaseViewHolder;
import com.dallavan.family.R;

public class FamilyViewHolder extends BaseViewHolder {
    public LinearLayout mGroupLayout;
    public LinearLayout mChildLayout;
    public LinearLayout mBottomLayout;
    public ImageView mHeaderIv;
    public TextView mNameTv;
    public RoundTextView mStatusTv;
    public TextView mCardNumberTv;
    public ImageView mTagIv;
    public View mGroupDividerView;
    public TextView mCardInfoTv;
    public View mLastDivider;
    public View mDividerView;
    public RoundTextView mSelectTv;

    /**
     * Group rows use fields such as mNameTv and mStatusTv. Card rows use mCardInfoTv and the two
     * dividers.
     */
    public FamilyViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);

        mGroupLayout = itemView.findViewById(R.id.family_group_layout);
        mChildLayout = itemView.findViewById(R.id.family_child_layout);
        mBottomLayout = itemView.findViewById(R.id.bottom_layout);
        mHeaderIv = itemView.findViewById(R.id.header_iv);
        mNameTv = itemView.findViewById(R.id.name_tv);
        mStatusTv = itemView.findViewById(R.id.status_tv);
        mCardNumberTv = itemView.findViewById(R.id.card_num_tv);
        mTagIv = itemView.findViewById(R.id.tag_iv);
        mGroupDividerView = itemView.findViewById(R.id.group_divider_view);

        mCardInfoTv = itemView.findViewById(R.id.card_info_tv);

        mCardInfoTv = itemView.findViewById(R.id.card_info_tv);
        mLastDivider = itemView.findViewById(R.id.last_divider);
        mDividerView = itemView.findViewById(R.id.divider_view);
        mSelectTv = itemView.findViewById(R.id.select_tv);
    }

    /**
     * Root id of the member row layout.
     */
    @Override
    public int getGroupViewResId() {
        return R.id.family_group_layout;
    }

    @Override
    public int getChildViewResId() {
        // Root id of the card row layout.
        return R.id.family_child_layout;
    }
}
