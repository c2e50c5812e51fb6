/*
 * Builds a toolbar from layout toolbar_multi_org, whose settings sit in a Params object that the
 * nested Builder fills and hands over in build. applyToolBarView sets the title and, if a colour
 * was given, paints the toolbar and, when immersion is on, the status bar. It also makes the back
 * icon finish the host. The Context is held weakly and cast to Activity, so it must be an Activity
 * that is still alive when these methods run.
 */
package com.dallavan.checkcommon.view.toobar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dallavan.checkappointment.R;

import java.lang.ref.WeakReference;

public class MultiOrgToolBar extends AbsToolBar<MultiOrgToolBar.Builder.Params> {

    /**
     * 构造函数
     *
     * @param params
     */
    private MultiOrgToolBar(MultiOrgToolBar.Builder.Params params) {
        super(params);
    }

    @Override
    protected void setToolBarBackgroundColor(int toolbarColor) {
        if (getParams().isStatusBarImmersed) {
            setStatusBarColor(toolbarColor);
        }
        super.setToolBarBackgroundColor(toolbarColor);
    }

    private void setStatusBarColor(int toolbarColor) {
        // On 4.4 the status bar is made translucent, and the toolbar grows by the status bar
        // height in both height and top padding so its background shows behind the bar: a 56 px
        // toolbar under a 24 px bar becomes 80 px with content pushed down 24 px. From 5.0 the
        // window colour is set directly; below 4.4 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((Activity)getParams().mContext.get()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//4.4
            if (toolbar != null) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                int statusBarHeight = AndroidBarUtils.getStatusBarHeight(getParams().mContext.get());
                layoutParams.height = layoutParams.height + statusBarHeight;
                toolbar.setLayoutParams(layoutParams);
                toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity)getParams().mContext.get()).getWindow().setStatusBarColor(toolbarColor);
        }
    }

    @Override
    public int bindLayoutRes() {
        return R.layout.toolbar_multi_org;
    }

    @Override
    public void applyToolBarView() {
        setText(R.id.toolbar_title_tv, getParams().mTitle);
        // A null colour keeps the layout's own background and leaves the status bar untouched.
        if (getParams().mToolBarColor != null) {
            setToolBarBackgroundColor(getParams().mToolBarColor);
        }
        setOnClickListener(R.id.toolbar_back_iv, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((Activity)getParams().mContext.get()).finish();
            }
        });
    }

    public View getSelectOrgView(){
        // Returns the organisation selector view so callers can attach behaviour to it.
        return toolbar.findViewById(R.id.toolbar_org_select_rll);
    }

    public static class Builder extends AbsToolBar.Builder {

        private Params defaultToolbarParams;

        public Builder(Context context) {
            defaultToolbarParams = new Params(new WeakReference<>(context));
        }

        @Override
        public MultiOrgToolBar build() {
            MultiOrgToolBar toolBar = new MultiOrgToolBar(defaultToolbarParams);
            return toolBar;
        }

        public MultiOrgToolBar.Builder setTitle(String title) {
            defaultToolbarParams.mTitle = title;
            return this;
        }

        public MultiOrgToolBar.Builder setToolBarColor(@ColorInt Integer toolBarColor) {
            defaultToolbarParams.mToolBarColor = toolBarColor;
            return this;
        }

        public MultiOrgToolBar.Builder setStatusBarImmersed(boolean isImmersed) {
            defaultToolbarParams.isStatusBarImmersed = isImmersed;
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
