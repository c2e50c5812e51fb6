/*
 * A single-layout RecyclerView adapter that creates this package's ViewHolder and gives it to
 * subclasses with that type. onCreateViewHolder inflates mLayoutId for each item and registers the
 * base class's listeners. The final bridge convert casts the holder, and subclasses implement only
 * the typed convert.
 */
package com.dallavan.opcommon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * baselib的单一布局适配器，条目用本包的ViewHolder
 */
public abstract class CommonAdapter<T> extends com.dallavan.baselib.adapter.CommonAdapter<T> {

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public com.dallavan.baselib.adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        setListener(parent, holder, viewType);
        return holder;
    }

    @Override
    protected final void convert(com.dallavan.baselib.adapter.ViewHolder holder, T t, int position) {
        // The cast holds only while onCreateViewHolder creates every holder; a subclass that
        // overrides it with another holder type would hit a ClassCastException here.
        convert((ViewHolder) holder, t, position);
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
