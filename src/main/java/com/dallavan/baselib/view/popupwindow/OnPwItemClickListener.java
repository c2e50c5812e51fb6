/*
 * Callback that passes the position of the clicked popup item.
 */
package com.dallavan.baselib.view.popupwindow;

/**
 * 弹框条目点击
 */
public interface OnPwItemClickListener {
    void onItemClick(int position);
}
