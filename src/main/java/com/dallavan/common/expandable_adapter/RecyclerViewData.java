/*
 * Wraps one group for the expandable list by building its GroupItem from the group data, the
 * children and the initial expanded state.
 */
package com.dallavan.common.expandable_adapter;

import java.util.List;

/**
 * 可展开列表的一组数据
 */
public class RecyclerViewData<T, S> {
    private GroupItem<T, S> mGroupItem;

    public RecyclerViewData(T groupData, List<S> childList, boolean isExpand) {
        mGroupItem = new GroupItem<>(groupData, childList, isExpand);
    }

    public GroupItem<T, S> getGroupItem() {
        return mGroupItem;
    }
}
