/*
 * Applies the app's refresh-spinner colours to a SwipeRefreshLayout and attaches the caller's
 * refresh listener.
 */
package com.dallavan.common.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dallavan.common.R;

public class RefreshLayoutUtil {
    /**
     * Sets a white spinner background with main-colour arrows before the listener, so every list
     * screen looks the same.
     */
    public static void init(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setColorSchemeResources(R.color.main);
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }
}
