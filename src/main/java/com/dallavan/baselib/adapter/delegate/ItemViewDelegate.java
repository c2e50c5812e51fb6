/*
 * Describes one row type for MultiItemTypeAdapter: its layout, the items it accepts and how an
 * item is bound to a holder.
 */
package com.dallavan.baselib.adapter.delegate;

import com.dallavan.baselib.adapter.ViewHolder;

/**
 * 一种条目类型：布局、匹配条件与绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
