/*
 * Adapts the shared lazy-loading list fragment to this module, and acts as the LceCallback that
 * requests report to. Subclasses supply a layout id, which may depend on the saved state, and a
 * module CommonAdapter. onCreateView inflates that layout. The base class's parameterless
 * getContentViewId asks for the same layout with a null bundle.
 */
package com.dallavan.opcommon.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.common.callback.LceCallback;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.opcommon.adapter.CommonAdapter;

import java.util.List;

/**
 * 手术查询模块的列表Fragment：common的下拉刷新列表（布局含swipeRefreshLayout、recyclerview），
 * 页面可见时loadData，结果交给showContent，失败showError；作为请求的LCE视图
 */
public abstract class MyBaseFragment<T> extends BaseRvLazyLoadFragment<T> implements LceCallback {

    /**
     * Must accept a null bundle, because the parameterless getContentViewId always passes null.
     */
    public abstract int getContentViewId(@Nullable Bundle savedInstanceState);

    @Override
    public abstract CommonAdapter<T> getAdapter(List<T> list);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here, since the fragment manager adds the returned view.
        return inflater.inflate(getContentViewId(savedInstanceState), container, false);
    }

    @Override
    protected int getContentViewId() {
        return getContentViewId(null);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
    }

    /**
     * Lets callers show the error state without an argument by passing null to the one-argument
     * showError.
     */
    public void showError() {
        showError(null);
    }
}
