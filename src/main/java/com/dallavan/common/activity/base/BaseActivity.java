/*
 * Common screen setup and view helpers: onCreate prepares a per-activity view cache, makes the
 * status bar white with light mode and locks portrait, while the setText/setHtmlText/setVisible
 * helpers look views up by id through that cache. Subclasses can override setStatusBarColor or
 * setScreenOrientation to change the setup done in onCreate.
 */
package com.dallavan.common.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToolbarUtil;

public abstract class BaseActivity extends BaseLogoutActivity {
    protected Toolbar mToolbar;
    /**
     * Maps view ids to views found earlier, so repeated helper calls skip findViewById.
     */
    private SparseArray<View> mViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViews = new SparseArray<>();
        setStatusBarColor();
        setScreenOrientation();
    }

    protected void setScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void setStatusBarColor() {
        // Only runs on API levels above 21, so API 21 itself keeps the default status bar.
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }

    }

    protected void initToolbar(String title) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        ToolbarUtil.initToolbar(this, mToolbar, titleTv, title);
    }

    /**
     * A view missing from the layout is stored as null, which SparseArray.get also returns, so the
     * lookup is simply retried on the next call.
     */
    private <T extends View> T getView(int viewId) {
        T t = (T) mViews.get(viewId);
        if (t == null) {
            t = (T) findViewById(viewId);
            mViews.put(viewId, t);
        }
        return t;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        // A null or empty string leaves the previous text in place.
        if(!TextUtils.isEmpty(text)){
        tv.setText(text);
        }
    }

    public void setText(int viewId, Object text) {
        TextView tv = getView(viewId);
        // A null argument gives "null" from String.valueOf and is skipped; any other object is
        // shown in its string form, e.g. the number 5 as "5".
        if(String.valueOf(text) != "null"){
        tv.setText(String.valueOf(text));
        }
    }

    public void setHtmlText(int viewId, String htmlStr) {
        TextView tv = getView(viewId);
        if(!TextUtils.isEmpty(htmlStr)){
        tv.setText(Html.fromHtml(htmlStr));
        }
    }

    /**
     * 设置View是否可见，GONE
     */
    public void setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
