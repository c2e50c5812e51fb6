/*
 * Holds one group of an expandable list: its group data, its children and a mutable expanded flag,
 * and it always reports itself as a parent item. The child list is stored by reference, so later
 * changes the caller makes to that list show through getChildList.
 */
package com.dallavan.common.expandable_adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组：分组数据、子项列表和展开状态
 */
public class GroupItem<T, S> extends BaseItem {
    private T mGroupData;
    private List<S> mChildList;
    private boolean mIsExpand;

    public GroupItem(T groupData, List<S> childList, boolean isExpand) {
        mGroupData = groupData;
        // A null child list is an empty group.
        mChildList = childList != null ? childList : new ArrayList<>();
        mIsExpand = isExpand;
    }

    public T getGroupData() {
        return mGroupData;
    }

    public List<S> getChildList() {
        return mChildList;
    }

    @Override
    public boolean isExpand() {
        return mIsExpand;
    }

    public void setExpand(boolean expand) {
        mIsExpand = expand;
    }

    @Override
    public boolean isParent() {
        return true;
    }
}
