/*
 * ViewHolder base shared by the group rows and child rows of an expandable list. The constructor
 * uses the view type to look up one root view through the subclass's id method and leaves the
 * other root view null. getGroupViewResId and getChildViewResId run inside the super constructor,
 * before subclass field initializers, so they should return constants.
 */
package com.dallavan.common.expandable_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 可展开列表的ViewHolder，分组行和子项行共用
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    /** 分组行、子项行的布局类型 */
    public static final int VIEW_TYPE_PARENT = 1;
    public static final int VIEW_TYPE_CHILD = 2;

    protected Context mContext;
    public int viewType;
    /** 分组行的根布局，子项行中为null */
    public View groupView;
    /** 子项行的根布局，分组行中为null */
    public View childView;

    public BaseViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
        mContext = context;
        this.viewType = viewType;
        // Any view type other than VIEW_TYPE_PARENT, including unknown values, is treated as a
        // child row.
        if (viewType == VIEW_TYPE_PARENT) {
            groupView = itemView.findViewById(getGroupViewResId());
        } else {
            childView = itemView.findViewById(getChildViewResId());
        }
    }

    /**
     * 分组布局根控件的id
     */
    public abstract int getGroupViewResId();

    /**
     * 子项布局根控件的id
     */
    public abstract int getChildViewResId();
}
