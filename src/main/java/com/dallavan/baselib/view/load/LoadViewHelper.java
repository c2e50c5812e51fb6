/*
 * Swaps a target view in its parent for an inflated loading, empty or error page and back again,
 * keeping the same child index and layout params. Each show method inflates its layout and fills
 * in default texts when its arguments are empty. It then hands the page to showStateView, which
 * tracks the page currently attached in mStateView. The empty page has its own SwipeRefreshLayout,
 * which is remembered after it is attached so stopRefreshing can end its animation together with
 * the one given to bindRefreshLayout.
 */
package com.dallavan.baselib.view.load;

import android.content.res.ColorStateList;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallavan.baselib.R;

/**
 * 加载中 / 空数据 / 加载失败 状态页。
 * 状态页在父布局中替换目标 View（同一位置、同样的布局参数），restore() 换回目标 View。
 * 目标 View 的父布局是 SwipeRefreshLayout 时，替换的是这个 SwipeRefreshLayout。
 */
public class LoadViewHelper {
    /**
     * The view being covered. Its context is used for inflating and colour lookup, and the parent
     * of the view that getReplaced returns hosts every state page.
     */
    private View mTarget;
    /**
     * Colour resource used for the progress tint, the error button background and the empty page's
     * refresh colour scheme.
     */
    private int mColorRes;
    /**
     * The state page last shown, or null after restore. It only counts as on screen while it still
     * has a parent.
     */
    private View mStateView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Refresh layout inside the current empty page. Every showStateView call clears it, so a
     * layout from an earlier page is never kept.
     */
    private SwipeRefreshLayout mEmptyRefreshLayout;

    public LoadViewHelper(View target, @ColorRes int colorRes) {
        mTarget = target;
        mColorRes = colorRes;
    }

    public LoadViewHelper(View target) {
        this(target, R.color.main);
    }

    /**
     * 绑定下拉刷新控件，stopRefreshing 时一并停止
     */
    public void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        View view = inflate(R.layout.base_layout_load_loading);
        ProgressBar progressBar = view.findViewById(R.id.load_progress_bar);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(getColor()));
        TextView msgTv = view.findViewById(R.id.load_msg_tv);
        msgTv.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        showStateView(view);
    }

    public void showEmpty() {
        showEmpty(null, null, 0, null);
    }

    public void showEmpty(SwipeRefreshLayout.OnRefreshListener listener) {
        showEmpty(null, null, 0, listener);
    }

    public void showEmpty(String title, @DrawableRes int imgRes) {
        showEmpty(title, null, imgRes, null);
    }

    public void showEmpty(@DrawableRes int imgRes, SwipeRefreshLayout.OnRefreshListener listener) {
        showEmpty(null, null, imgRes, listener);
    }

    public void showEmpty(String title, SwipeRefreshLayout.OnRefreshListener listener) {
        showEmpty(title, null, 0, listener);
    }

    /**
     * @param listener 非空时空页面可下拉刷新
     */
    public void showEmpty(String title, String tips, @DrawableRes int imgRes, SwipeRefreshLayout.OnRefreshListener listener) {
        View view = inflate(R.layout.base_layout_load_empty);
        TextView titleTv = view.findViewById(R.id.load_empty_title_tv);
        titleTv.setText(TextUtils.isEmpty(title) ? "暂无数据" : title);
        TextView tipsTv = view.findViewById(R.id.load_empty_tips_tv);
        // Tips are hidden when null or empty, so by default the empty page shows only the title
        // and the image.
        tipsTv.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        tipsTv.setText(tips);
        ImageView imageView = view.findViewById(R.id.load_empty_iv);
        // Zero means no image was given, so the built-in empty drawable is used.
        imageView.setImageResource(imgRes != 0 ? imgRes : R.drawable.base_bg_empty);

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.load_refresh_layout);
        refreshLayout.setColorSchemeResources(mColorRes);
        // Without a listener the pull gesture is disabled and the empty page stays static.
        refreshLayout.setEnabled(listener != null);
        refreshLayout.setOnRefreshListener(listener);
        showStateView(view);
        // Assigned after showStateView, because that call resets mEmptyRefreshLayout to null.
        mEmptyRefreshLayout = refreshLayout;
    }

    public void showError(View.OnClickListener listener) {
        showError(null, null, listener);
    }

    public void showError(String msg, String btnText, View.OnClickListener listener) {
        View view = inflate(R.layout.base_layout_load_error);
        TextView msgTv = view.findViewById(R.id.load_error_tv);
        msgTv.setText(TextUtils.isEmpty(msg) ? "加载失败，请稍后重试" : msg);
        TextView btn = view.findViewById(R.id.load_error_btn);
        btn.setText(TextUtils.isEmpty(btnText) ? "重新加载" : btnText);
        btn.setBackgroundColor(getColor());
        btn.setOnClickListener(listener);
        showStateView(view);
    }

    /**
     * 换回目标 View
     */
    public void restore() {
        // Null makes showStateView put the replaced view back in place of the attached page. If no
        // page is attached, current equals next and nothing moves.
        showStateView(null);
    }

    /**
     * 停止下拉刷新动画
     */
    public void stopRefreshing() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mEmptyRefreshLayout != null) {
            mEmptyRefreshLayout.setRefreshing(false);
        }
    }

    private int getColor() {
        return ContextCompat.getColor(mTarget.getContext(), mColorRes);
    }

    private View inflate(int layoutId) {
        // Null root means the page carries no layout params of its own. showStateView supplies the
        // replaced view's params when it adds the page.
        return LayoutInflater.from(mTarget.getContext()).inflate(layoutId, null);
    }

    /**
     * 被替换的 View：SwipeRefreshLayout 只认第一个子 View，所以替换它本身
     */
    private View getReplaced() {
        if (mTarget.getParent() instanceof SwipeRefreshLayout) {
            return (View) mTarget.getParent();
        }
        return mTarget;
    }

    /**
     * 用 stateView 替换当前显示的 View；null 换回目标 View
     */
    private void showStateView(View stateView) {
        View replaced = getReplaced();
        // A page that has lost its parent no longer counts, so the replaced view is treated as the
        // one on screen.
        View current = mStateView != null && mStateView.getParent() != null ? mStateView : replaced;
        // If the view on screen has no parent, the state fields are still updated but nothing is
        // swapped.
        ViewGroup parent = (ViewGroup) current.getParent();
        View next = stateView != null ? stateView : replaced;
        mStateView = stateView;
        mEmptyRefreshLayout = null;
        // current == next covers restore when the target is already showing.
        if (parent == null || current == next) {
            return;
        }
        // Example: target at index 2; showLoading removes index 2 and adds the loading page there,
        // showError swaps that page at index 2, and restore puts the target back at 2.
        int index = parent.indexOfChild(current);
        // Params always come from the replaced view, so every page takes the target's size and
        // weight.
        ViewGroup.LayoutParams lp = replaced.getLayoutParams();
        parent.removeViewAt(index);
        // addView throws for a child that already has a parent, so next is detached from its old
        // parent first.
        if (next.getParent() != null) {
            ((ViewGroup) next.getParent()).removeView(next);
        }
        parent.addView(next, index, lp);
    }
}
