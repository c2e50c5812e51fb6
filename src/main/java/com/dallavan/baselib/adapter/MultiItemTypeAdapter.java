/*
 * Chooses each row's layout and binding from a list of delegates. getItemViewType returns the
 * index of the first delegate whose isForViewType accepts the item. onCreateViewHolder uses that
 * index to inflate the delegate's layout and attach row click handlers, and onBindViewHolder hands
 * the item to the same delegate. The data list is held by reference, so callers change it in place
 * and then notify.
 */
package com.dallavan.baselib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型条目的 RecyclerView 适配器。条目类型即 delegate 的添加顺序（0, 1, ...），
 * 每个条目用第一个 isForViewType 为 true 的 delegate。
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * An index in this list is a view type, so delegates should only be appended.
     */
    private List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // With delegates [A, B] and an item that A rejects and B accepts, the type is 1. If no
        // delegate accepts, an exception is thrown.
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mDelegates.get(viewType).getItemViewLayoutId();
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, layoutId);
        setListener(parent, holder, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's own view type picks the delegate, rather than recomputing it from the
        // position.
        mDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 该类型的条目是否响应条目点击
     */
    protected boolean isEnabled(int viewType) {
        return true;
    }

    /**
     * 每个新建的 holder 调一次，设置条目点击
     */
    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        if (!isEnabled(viewType)) {
            return;
        }
        // The position and the listener are both read at click time, so the position reflects
        // later inserts or removals and a listener set after holders exist still works.
        viewHolder.getConvertView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, viewHolder, viewHolder.getAdapterPosition());
            }
        });
        // With no listener the long click returns false and is not consumed.
        viewHolder.getConvertView().setOnLongClickListener(v -> mOnItemClickListener != null
                && mOnItemClickListener.onItemLongClick(v, viewHolder, viewHolder.getAdapterPosition()));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
