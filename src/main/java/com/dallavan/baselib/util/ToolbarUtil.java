/*
 * Toolbar and status-bar setup for activities. initToolbar installs the toolbar as the action bar,
 * shows the title in a separate TextView and wires back navigation. setImmerse makes the status
 * bar transparent and lets content draw under it, and setToolbarPadding grows the toolbar by the
 * status bar height so its content stays below the bar.
 */
package com.dallavan.baselib.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Toolbar
 */
public class ToolbarUtil {

    /**
     * 设为 ActionBar，标题显示在 titleTv，返回键关闭页面
     */
    public static void initToolbar(final AppCompatActivity activity, Toolbar toolbar, TextView titleTv, String title) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden, so only titleTv shows text. A null titleTv leaves no
            // visible title.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (titleTv != null) {
            titleTv.setText(title);
        }
        // Navigation clicks go through onBackPressed, so the activity's own back handling still
        // runs.
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    /**
     * 沉浸式：透明状态栏，布局延伸到状态栏下
     */
    public static void setImmerse(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only works with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, hence these two lines first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setNavigationIcon(Toolbar toolbar, int resId) {
        toolbar.setNavigationIcon(resId);
    }

    /**
     * 沉浸式下 Toolbar 让出状态栏高度
     */
    public static void setToolbarPadding(Activity activity, Toolbar toolbar) {
        int statusBarHeight = BarUtil.getStatusBarHeight();
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // Only a fixed pixel height is grown. match_parent and wrap_content are negative constants
        // and are skipped. A 168px toolbar under a 72px status bar becomes 240px.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            toolbar.setLayoutParams(lp);
        }
        // Top padding grows by the same amount. Each call adds the status bar height again.
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }
}
