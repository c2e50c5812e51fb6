/*
 * Inflates toolbar_multi_org and fills it from a Params object that the Builder collects: the
 * title, an optional color, and whether the status bar takes that color. applyToolBarView writes
 * the title, applies the color only when one was set, and makes the back icon finish the owning
 * Activity. The organization view is only exposed through getSelectOrgView, and the caller
 * attaches any click handling to it.
 */
package com.dallavan.dmcommon.view.toobar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.View;

import com.dallavan.checkcommon.view.toobar.AbsToolBar;
import com.dallavan.dischargemedication.R;

import java.lang.ref.WeakReference;

/**
 * 多机构时的标题栏：标题为机构名，点标题选择机构，返回键关闭页面
 */
public class MultiOrgToolBar extends AbsToolBar<MultiOrgToolBar.Builder.Params> {

    private MultiOrgToolBar(Builder.Params params) {
        super(params);
    }

    @Override
    public int bindLayoutRes() {
        return R.layout.toolbar_multi_org;
    }

    @Override
    public void applyToolBarView() {
        setText(R.id.toolbar_title_tv, getParams().mTitle);
        // A null color leaves both the toolbar background and the status bar untouched, even when
        // isStatusBarImmersed is true.
        if (getParams().mToolBarColor != null) {
            // Tinting needs the context to be an Activity that is still reachable through the weak
            // reference.
            if (getParams().isStatusBarImmersed) {
                ((Activity) getParams().mContext.get()).getWindow().setStatusBarColor(getParams().mToolBarColor);
            }
            setToolBarBackgroundColor(getParams().mToolBarColor);
        }
        // The weak reference is read and cast at click time, so the page that built the toolbar is
        // the one closed.
        setOnClickListener(R.id.toolbar_back_iv, v -> ((Activity) getParams().mContext.get()).finish());
    }

    public View getSelectOrgView() {
        return toolbar.findViewById(R.id.toolbar_org_select_rll);
    }

    public static class Builder extends AbsToolBar.Builder {
        /**
         * One Params per Builder: each setter writes into it and returns the builder, and build
         * hands that same object to the toolbar.
         */
        private final Params mParams;

        public Builder(Context context) {
            // The context is held weakly, so the toolbar does not keep the page from being
            // collected.
            mParams = new Params(new WeakReference<>(context));
        }

        @Override
        public MultiOrgToolBar build() {
            return new MultiOrgToolBar(mParams);
        }

        public Builder setTitle(String title) {
            mParams.mTitle = title;
            return this;
        }

        public Builder setToolBarColor(@ColorInt Integer toolBarColor) {
            mParams.mToolBarColor = toolBarColor;
            return this;
        }

        public Builder setStatusBarImmersed(boolean isImmersed) {
            mParams.isStatusBarImmersed = isImmersed;
            return this;
        }

        public static class Params extends AbsToolBar.Builder.Params {
            public String mTitle;
            public Integer mToolBarColor;
            public boolean isStatusBarImmersed;

            public Params(WeakReference<Context> context) {
                super(context);
            }
        }
    }
}
