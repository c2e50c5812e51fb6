/*
 * Expandable list adapter that flattens groups into rows. buildShowingItems walks mAllData and
 * adds each group's GroupItem, followed by one ChildItem per child when that group is expanded.
 * RecyclerView positions index this flat list, and binding maps each row back to its group and
 * child indices. Any change to the data or to an expand state must rebuild the list;
 * notifyRecyclerViewData does this before a full refresh.
 */
package com.dallavan.common.expandable_adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的RecyclerView适配器：T为分组数据，S为子项数据
 * 显示的行由数据列表生成：每个分组一行，展开的分组后面跟它的子项。数据列表变化后调用
 * notifyRecyclerViewData()。
 */
public abstract class BaseRecyclerViewAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    /**
     * Held by reference, so callers change this list and then call notifyRecyclerViewData.
     */
    private List<RecyclerViewData<T, S>> mAllData;
    //当前显示的行
    private List<BaseItem> mShowingItems = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context, List<RecyclerViewData<T, S>> data) {
        mContext = context;
        mAllData = data;
        buildShowingItems();
    }

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent);

    public abstract VH createRealViewHolder(Context context, View view, int viewType);

    public abstract void onBindGroupHolder(VH holder, int groupPosition, int showDataPosition, T groupData);

    public abstract void onBindChildHolder(VH holder, int groupPosition, int childPosition, int showDataPosition, S childData);

    private void buildShowingItems() {
        mShowingItems.clear();
        if (mAllData == null) {
            return;
        }
        // Example: group A is expanded with 2 children and group B is collapsed. The rows are A,
        // A/0, A/1 and B, so B sits at show position 3.
        for (int i = 0; i < mAllData.size(); i++) {
            GroupItem<T, S> groupItem = mAllData.get(i).getGroupItem();
            mShowingItems.add(groupItem);
            if (groupItem.isExpand()) {
                // An expanded group must have a non-null child list, because its size is read
                // here.
                for (int j = 0; j < groupItem.getChildList().size(); j++) {
                    mShowingItems.add(new ChildItem(i, j));
                }
            }
        }
    }

    /**
     * 数据列表变化后刷新显示
     */
    public void notifyRecyclerViewData() {
        buildShowingItems();
        notifyDataSetChanged();
    }

    /**
     * 展开该显示位置上的分组
     */
    public void expandGroup(int showDataPosition) {
        setExpand(showDataPosition, true);
    }

    /**
     * 收起该显示位置上的分组
     */
    public void collapseGroup(int showDataPosition) {
        setExpand(showDataPosition, false);
    }

    private void setExpand(int showDataPosition, boolean expand) {
        // A position that holds a child row is ignored, and the call changes nothing.
        BaseItem item = mShowingItems.get(showDataPosition);
        if (item instanceof GroupItem) {
            ((GroupItem) item).setExpand(expand);
            // The whole list is rebuilt and refreshed, so no insert or remove animations play.
            notifyRecyclerViewData();
        }
    }

    @Override
    public int getItemCount() {
        return mShowingItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mShowingItems.get(position).isParent() ? BaseViewHolder.VIEW_TYPE_PARENT : BaseViewHolder.VIEW_TYPE_CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == BaseViewHolder.VIEW_TYPE_PARENT ? getGroupView(parent) : getChildView(parent);
        return createRealViewHolder(mContext, view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        BaseItem item = mShowingItems.get(position);
        if (item.isParent()) {
            @SuppressWarnings("unchecked")
            GroupItem<T, S> groupItem = (GroupItem<T, S>) item;
            // indexOfGroup finds the group by identity with a linear scan of mAllData. It returns
            // -1 if no entry's group item is this same object.
            onBindGroupHolder(holder, indexOfGroup(groupItem), position, groupItem.getGroupData());
        } else {
            ChildItem childItem = (ChildItem) item;
            // The child is read again from mAllData using indices stored at the last rebuild.
            // Shrinking the data without a rebuild can therefore push these indices out of range.
            S childData = mAllData.get(childItem.groupPosition).getGroupItem().getChildList().get(childItem.childPosition);
            onBindChildHolder(holder, childItem.groupPosition, childItem.childPosition, position, childData);
        }
    }

    private int indexOfGroup(GroupItem<T, S> groupItem) {
        for (int i = 0; i < mAllData.size(); i++) {
            if (mAllData.get(i).getGroupItem() == groupItem) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 显示中的子项行
     */
    private static class ChildItem extends BaseItem {
        /**
         * Indices into mAllData and into that group's child list, as they were at the last
         * rebuild.
         */
        private final int groupPosition;
        private final int childPosition;

        ChildItem(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public boolean isExpand() {
            return false;
        }

        @Override
        public boolean isParent() {
            return false;
        }
    }
}
