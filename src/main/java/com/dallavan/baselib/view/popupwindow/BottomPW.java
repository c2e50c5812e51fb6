/*
 * Shows a list of strings as a popup at the bottom of an Activity, with a dimming overlay view
 * added to the window's decor view underneath it. Callers chain the setters, then call create(),
 * which builds the list and title views through initView and sets up the PopupWindow. show() is
 * called last; it adds the overlay and opens the popup. Item clicks, the cancel button and the
 * popup's dismiss listener all remove the overlay, so it goes away however the popup closes.
 */
package com.dallavan.baselib.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ScreenUtil;

import java.util.List;

/**
 * 用于展示底部弹出的条目选择器
 */
public class BottomPW {
    private Activity mActivity;
    private View mContentView;
    private List<String> mList;
    private ViewGroup mDecorView;
    /**
     * A full-size overlay tinted with R.color.overlay; it is a child of mDecorView only while the
     * popup is showing.
     */
    private View mBgView;
    private OnPwItemClickListener mOnPwItemClickListener;
    private OnPwDismissListener mOnPwDismissListener;
    private PopupWindow mPopupWindow;
    private boolean mShowTitle;
    private String mTitleStr;
    /**
     * Zero means "keep the layout's size"; any other value is applied in sp through
     * TextView.setTextSize.
     */
    private int mTitleSize;
    /**
     * This is a color resource id, resolved with ContextCompat.getColor; zero keeps the layout's
     * color.
     */
    private int mTitleColor;

    public BottomPW(Activity context) {
        mActivity = context;
        mDecorView = (ViewGroup) context.getWindow().getDecorView();
        mBgView = new View(mActivity);
        mBgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBgView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.overlay));//在点击区域以外突出背景

    }

    /**
     * The list is only read by create(), so changes made after that do not rebuild the rows.
     */
    public BottomPW setList(List<String> list) {
        mList = list;
        return this;
    }

    /**
     * 设置是否显示标题
     */
    public BottomPW showTitle(boolean isShow) {
        mShowTitle = isShow;
        return this;
    }

    /**
     * 设置标题内容
     */
    public BottomPW setTitleStr(String title) {
        mTitleStr = title;
        return this;
    }

    /**
     * 设置标题大小
     */
    public BottomPW setTitleSize(int size) {
        mTitleSize = size;
        return this;
    }

    /**
     * 标题颜色
     */
    public BottomPW setTitleColor(int color) {
        mTitleColor = color;
        return this;
    }

    public BottomPW setOnPwItemClickListener(OnPwItemClickListener onPwItemClickListener) {
        mOnPwItemClickListener = onPwItemClickListener;
        return this;
    }

    public BottomPW setOnPwDismissListener(OnPwDismissListener onPwDismissListener) {
        mOnPwDismissListener = onPwDismissListener;
        return this;
    }

    /**
     * Inflates the content, binds one row per string, sets up the optional title and the cancel
     * button, and caps the list height once the views have been laid out.
     */
    private void initView() {
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.base_layout_pw_bottom, null);
        CommonAdapter<String> adapter = new CommonAdapter<String>(mActivity, R.layout.base_layout_pw_item_bottom, mList) {
            @Override
            protected void convert(ViewHolder holder, String item, final int position) {
                holder.setText(R.id.item_tv, item);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index given at bind time; the listener hears of it
                        // before the popup closes.
                        if (mOnPwItemClickListener != null)
                            mOnPwItemClickListener.onItemClick(position);
                        mPopupWindow.dismiss();
                        mDecorView.removeView(mBgView);
                    }
                });
            }
        };
        final RecyclerView recyclerView = mContentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        final TextView titleTv = mContentView.findViewById(R.id.title_tv);
        // The title and its divider appear only when showTitle(true) was called and the text is
        // non-empty.
        if (mShowTitle && !TextUtils.isEmpty(mTitleStr)) {
            titleTv.setVisibility(View.VISIBLE);
            View divider = mContentView.findViewById(R.id.divider);
            divider.setVisibility(View.VISIBLE);
            titleTv.setText(mTitleStr);
            if (mTitleSize != 0) {
                titleTv.setTextSize(mTitleSize);
            }
            if (mTitleColor != 0) {
                titleTv.setTextColor(ContextCompat.getColor(mActivity, mTitleColor));
            }
        }

        final TextView cancelTv = mContentView.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mDecorView.removeView(mBgView);
            }
        });

        // post defers the check until after layout, when getHeight returns measured sizes.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                //设置最大高度
                int maxHeight = ScreenUtil.getScreenHeight() / 2;
                // Example: screen height 1920 gives a 960 px cap; with a 144 px cancel bar and a
                // 120 px title, the list can be at most 696 px tall.
                int maxRvHeight = maxHeight - cancelTv.getHeight() - (mShowTitle ? titleTv.getHeight() : 0);
                if (recyclerView.getHeight() > maxRvHeight) {
                    // This cast requires the RecyclerView's parent in base_layout_pw_bottom to be
                    // a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.height = maxRvHeight;
                    recyclerView.setLayoutParams(layoutParams);
                }

            }
        });


    }



    /**
     * Must run before show(); each call inflates fresh views and replaces mPopupWindow.
     */
    public BottomPW create() {
        initView();

        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A transparent background, so only the inflated layout draws.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationBottomToTop);
        // This runs on every dismissal, including back-key or outside-touch closes, which never
        // pass through the click handlers.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDecorView.removeView(mBgView);

                if (mOnPwDismissListener != null)
                    mOnPwDismissListener.onDismiss();
            }
        });
        return this;
    }

    /**
     * The overlay is added first so that it lies below the popup, and it also serves as the anchor
     * that gives showAtLocation its window.
     */
    public void show() {
        mDecorView.addView(mBgView);
        mPopupWindow.showAtLocation(mBgView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
