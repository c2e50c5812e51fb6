/*
 * Fits MultiItemTypeAdapter to a single layout by adding one delegate that accepts every item.
 * Every row therefore has view type 0, and binding goes to the subclass's convert.
 */
package com.dallavan.baselib.adapter;

import android.content.Context;

import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;

import java.util.List;

/**
 * 单一布局的适配器，子类实现 convert
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * Copy of the layout id; the delegate itself uses the constructor argument it captured.
     */
    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because it accepts every item, this delegate is the only one ever chosen.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
