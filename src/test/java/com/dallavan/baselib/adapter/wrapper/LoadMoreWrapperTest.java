package com.dallavan.baselib.adapter.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreWrapperTest {
    private final List<String> mList = new ArrayList<>();
    private int mRequests;

    private static List<String> page(int from, int size) {
        List<String> page = new ArrayList<>();
        for (int i = from; i < from + size; i++) {
            page.add("row" + i);
        }
        return page;
    }

    @Test
    public void footerAsksForTheNextPageOnceAndDisableShowsTheLastRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, R.layout.base_layout_pw_item_bottom, mList) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.item_tv, s);
            }
        };
        // The caller's order: disabled at first; a refresh enables it before asking for page 1.
        LoadMoreWrapper<String> wrapper = new LoadMoreWrapper<>(adapter);
        wrapper.setOnLoadMoreListener(() -> mRequests++);
        wrapper.disable();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(wrapper);
        activity.setContentView(recyclerView);
        mList.addAll(page(0, 2));
        wrapper.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        // Refreshing a shown list: the footer appears but waits for the refreshed page 1.
        wrapper.enable();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, recyclerView.getChildCount());
        assertEquals(0, mRequests);

        // Page 1 arrives (2 rows, so the footer is on screen): page 2 is asked for once.
        mList.clear();
        mList.addAll(page(0, 2));
        wrapper.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mRequests);

        // The last, short page is added without a notify: disable() alone must show it.
        mList.addAll(page(2, 1));
        wrapper.disable();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, recyclerView.getChildCount());
        assertEquals("row2", ((TextView) recyclerView.getChildAt(2)).getText().toString());
        assertEquals(1, mRequests);
    }
}
