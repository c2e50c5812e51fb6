/*
 * One holder class serves both the group rows and the child rows of the to-pay list. The
 * constructor looks up every field on the view it is given. In a layout that lacks the other
 * kind's ids, findViewById returns null for those fields. The two overrides give the base holder
 * the container id for each kind of row.
 */
package com.dallavan.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.common.expandable_adapter.BaseViewHolder;
import com.dallavan.pay.R;

public class ToPayViewHolder extends BaseViewHolder {

    //----- 分组-----
    //点击展示内容
    public ImageView mGroupOpenIv;
    //分组的分割线
    public View mGroupDivider;
    //分类的item
    public LinearLayout mGroupItemLayout;
    //分类名字
    public TextView mGroupItemNameTv;
    //分类总花费
    public TextView mGroupItemCostTv;
    //-----明细-----
    public TextView mChildItemTv;
    public TextView mChildNumPriceTv;
    public View mChildDivider;

    /**
     * viewType is only passed on to the base holder; the lookups below run the same for every
     * type.
     */
    public ToPayViewHolder(Context context, View converView, int viewType) {
        super(context, converView, viewType);
        mGroupOpenIv = converView.findViewById(R.id.open_iv);
        mGroupDivider = converView.findViewById(R.id.group_divider);
        mGroupItemLayout = converView.findViewById(R.id.item_layout);
        mGroupItemNameTv = converView.findViewById(R.id.item_name_tv);
        mGroupItemCostTv = converView.findViewById(R.id.item_cost_tv);

        mChildItemTv = converView.findViewById(R.id.item_tv);
        mChildNumPriceTv = converView.findViewById(R.id.num_price_tv);
        mChildDivider = converView.findViewById(R.id.child_divider);
    }

    @Override
    public int getChildViewResId() {
        return R.id.topay_child_layout;
    }

    @Override
    public int getGroupViewResId() {
        return R.id.topay_group_layout;
    }
}
