/*
 * Binds every row of an expandable adapter by hand, as a RecyclerView would. It checks what each
 * bind reports: each group row, followed by each child row when that group is expanded. It then
 * expands the first group and collapses both groups by row position to check the item count.
 */
package com.dallavan.common.expandable_adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group row shows its children only while expanded; rows are bound with their group and child
 * positions.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewAdapterTest {

    /**
     * The rows are bare FrameLayouts with no child views, and both ids are View.NO_ID.
     */
    static class Holder extends BaseViewHolder {
        Holder(Context context, View itemView, int viewType) {
            super(context, itemView, viewType);
        }

        @Override
        public int getGroupViewResId() {
            return View.NO_ID;
        }

        @Override
        public int getChildViewResId() {
            return View.NO_ID;
        }
    }

    static class Adapter extends BaseRecyclerViewAdapter<String, String, Holder> {
        /**
         * Each bind, recorded as "group:data" for a group row or "group.child:data" for a child
         * row.
         */
        final List<String> bound = new ArrayList<>();

        Adapter(Context context, List<RecyclerViewData<String, String>> data) {
            super(context, data);
        }

        @Override
        public View getGroupView(ViewGroup parent) {
            return new FrameLayout(mContext);
        }

        @Override
        public View getChildView(ViewGroup parent) {
            return new FrameLayout(mContext);
        }

        @Override
        public Holder createRealViewHolder(Context context, View view, int viewType) {
            return new Holder(context, view, viewType);
        }

        @Override
        public void onBindGroupHolder(Holder holder, int groupPosition, int showDataPosition, String groupData) {
            bound.add(groupPosition + ":" + groupData);
        }

        @Override
        public void onBindChildHolder(Holder holder, int groupPosition, int childPosition, int showDataPosition, String childData) {
            bound.add(groupPosition + "." + childPosition + ":" + childData);
        }
    }

    /**
     * Creates a fresh holder per position with that row's view type, so group and child rows go to
     * the matching bind method.
     */
    private void bindAll(Adapter adapter) {
        adapter.bound.clear();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Holder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
        }
    }

    @Test
    public void expandedGroupsShowTheirChildren() {
        List<RecyclerViewData<String, String>> data = new ArrayList<>();
        // The third argument is whether the group starts expanded: 西药费 starts collapsed and 检查费
        // expanded.
        data.add(new RecyclerViewData<>("西药费", Arrays.asList("阿莫西林", "布洛芬"), false));
        data.add(new RecyclerViewData<>("检查费", Arrays.asList("血常规"), true));
        Adapter adapter = new Adapter(RuntimeEnvironment.getApplication(), data);
        bindAll(adapter);
        // Three rows: the collapsed group 0, group 1 at row 1, and its child at row 2.
        assertEquals(Arrays.asList("0:西药费", "1:检查费", "1.0:血常规"), adapter.bound);

        adapter.expandGroup(0);
        bindAll(adapter);
        // Expanding group 0 inserts its two children at rows 1 and 2. This pushes group 1 to row 3
        // and its child to row 4, for five rows.
        assertEquals(Arrays.asList("0:西药费", "0.0:阿莫西林", "0.1:布洛芬", "1:检查费", "1.0:血常规"), adapter.bound);

        // Positions are rows as shown: the second group is now row 3.
        adapter.collapseGroup(3);
        // Collapsing row 3 hides 血常规, going from 5 to 4 rows. Collapsing row 0 then hides two
        // children, leaving the 2 group rows.
        adapter.collapseGroup(0);
        assertEquals(2, adapter.getItemCount());
    }
}
