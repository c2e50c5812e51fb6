/*
 * Wraps another RecyclerView adapter and, when enabled and the inner list is not empty, adds one
 * footer row after the inner rows. Binding that footer asks the listener for the next page, and
 * positions before it pass straight to the inner adapter. A flag blocks further requests until
 * this wrapper itself gets notifyDataSetChanged, so after adding a page callers must notify the
 * wrapper, not only the inner adapter.
 */
package com.dallavan.baselib.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dallavan.baselib.R;
import com.dallavan.baselib.adapter.ViewHolder;

/**
 * 分页加载：列表有数据且已 enable 时，末尾多一行"正在加载"，该行显示出来即请求下一页。
 * 每次请求后要等数据变化（notifyDataSetChanged）才会再次请求。
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer view type. An inner adapter must never return this value, or its rows would be
     * inflated as footers.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private RecyclerView.Adapter mInnerAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mEnabled = true;
    /** 已请求下一页，尚未有数据变化 */
    private boolean mLoadRequested;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // Only a full onChanged clears the flag. Range notifications such as
        // notifyItemRangeInserted leave it set.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mLoadRequested = false;
            }
        });
    }

    /**
     * 开启分页。刷新前调用：本次刷新的数据到达之后才会请求下一页。
     */
    public void enable() {
        mEnabled = true;
        notifyDataSetChanged();
        // This is set after notifyDataSetChanged because the observer clears the flag during that
        // call. Set first, it would be wiped, and the old footer could request a page before the
        // refresh lands.
        mLoadRequested = true;
    }

    /**
     * 关闭分页（已加载全部），并刷新列表
     */
    public void disable() {
        mEnabled = false;
        notifyDataSetChanged();
    }

    private boolean showLoadMore() {
        return mEnabled && mInnerAdapter.getItemCount() > 0;
    }

    private boolean isLoadMorePosition(int position) {
        // With 20 inner items, getItemCount is 21 and only position 20 is the footer.
        return showLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.base_layout_load_more, parent, false));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            if (!mLoadRequested && mOnLoadMoreListener != null) {
                // The flag is set before posting, so a rebind of the footer before the callback
                // runs does not request the same page twice.
                mLoadRequested = true;
                // 不在布局过程中回调，监听里可以直接改数据
                holder.itemView.post(() -> mOnLoadMoreListener.onLoadMoreRequested());
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (showLoadMore() ? 1 : 0);
    }

    public LoadMoreWrapper<T> setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
