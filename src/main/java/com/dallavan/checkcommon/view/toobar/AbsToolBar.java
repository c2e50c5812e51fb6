/*
 * Base for custom title bars. The constructor inflates bindLayoutRes, inserts it as the first
 * child of the page's root layout, and then calls applyToolBarView to fill it in. The Params
 * context must be an Activity whose content view has already been set.
 */
package com.dallavan.checkcommon.view.toobar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 自定义标题栏：bindLayoutRes()的布局插在页面布局（android.R.id.content的第一个子View）最上方，
 * 再由applyToolBarView()填内容
 */
public abstract class AbsToolBar<P extends AbsToolBar.Builder.Params> {
    private final P mParams;
    protected View toolbar;

    public AbsToolBar(P params) {
        this.mParams = params;
        ViewGroup content = ((Activity) params.mContext.get()).findViewById(android.R.id.content);
        // getChildAt(0) is the layout passed to setContentView. It must be a ViewGroup, and before
        // setContentView it is null.
        ViewGroup parent = (ViewGroup) content.getChildAt(0);
        toolbar = LayoutInflater.from(params.mContext.get()).inflate(bindLayoutRes(), parent, false);
        parent.addView(toolbar, 0);
        // This runs inside the base constructor, before subclass field initializers have run.
        // applyToolBarView should therefore rely only on getParams and toolbar.
        applyToolBarView();
    }

    public P getParams() {
        return mParams;
    }

    protected void setToolBarBackgroundColor(int toolbarColor) {
        toolbar.setBackgroundColor(toolbarColor);
    }

    public void setText(int viewId, String text) {
        ((TextView) toolbar.findViewById(viewId)).setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        toolbar.findViewById(viewId).setOnClickListener(listener);
    }

    public abstract int bindLayoutRes();

    public abstract void applyToolBarView();

    public abstract static class Builder {

        public abstract AbsToolBar build();

        public static class Params {
            public WeakReference<Context> mContext;

            public Params(WeakReference<Context> context) {
                this.mContext = context;
            }
        }
    }
}
