/*
 * Shows a list of strings in a rounded popup just below an anchor view, with the picked row drawn
 * in its own color and bold. The chained setters store options, and create() turns them into the
 * rounded container, the row adapter and the PopupWindow. show() opens the popup under mTopView,
 * first adding a dimming overlay to a caller-given parent when that overlay is on.
 * mSelectedPosition lives on this instance, so a click both tells the listener and changes which
 * row is highlighted the next time rows are bound.
 */
package com.dallavan.baselib.view.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.baselib.view.round.RoundViewDelegate;

import java.util.List;

/**
 * 用于展示下拉式条目
 */
public class DropDownPW {
    private Context mContext;
    private List<String> mList;
    private PopupWindow mPopupWindow;
    private View mTopView;
    private int mXOffSet;
    private int mYOffSet;
    /**
     * Passed as is to PopupWindow.setWidth.
     */
    private int mWidth;
    /**
     * Zero means WRAP_CONTENT, as chosen in create().
     */
    private int mHeight;
    private ViewGroup mDecorView;
    private View mBgView;
    private boolean mShowBgGray;
    private boolean mShowDivider;
    private OnPwItemClickListener mOnPwItemClickListener;
    private OnPwDismissListener mOnPwDismissListener;
    /**
     * Starts at 0, so the first row is drawn as selected until a click changes it (only when a
     * selected color is set).
     */
    private int mSelectedPosition;//选中位置
    private int mItemTextSize;
    private int mItemTextColor;
    private int mSelectedItemTextColor;
    /**
     * Used as the layout gravity of the row's text view, and only applied when mItemHeight is
     * non-zero.
     */
    private int mItemTextGravity = Gravity.CENTER;
    /**
     * Row text height in px; zero keeps the row layout's own height.
     */
    private int mItemHeight;

    private int mPwCornerRadius;//弹框的背景圆角

    private boolean mShowStroke;//是否显示描边
    private int mStrokeWidth;
    private int mStrokeColor;

    /**
     * Dividers are on by default; the overlay stays off until setDecorView is called.
     */
    public DropDownPW(Context context) {
        mContext = context;
        mShowDivider = true;
    }

    public DropDownPW setList(List<String> list) {
        mList = list;
        return this;
    }

    public DropDownPW setWidth(int width) {
        mWidth = width;
        return this;
    }

    public DropDownPW setHeight(int height) {
        mHeight = height;
        return this;
    }

    /**
     * 以该view为基准
     */
    public DropDownPW setTopView(View topView) {
        mTopView = topView;
        return this;
    }

    /**
     * 相对topView的xoff
     */
    public DropDownPW setXOffSet(int xOffSet) {
        mXOffSet = xOffSet;
        return this;
    }

    /**
     * 相对topView的yoff
     */
    public DropDownPW setYOffSet(int yOffSet) {
        mYOffSet = yOffSet;
        return this;
    }

    /**
     * 点击区域外背景变暗 ，默认为false
     */
    public DropDownPW setBgGrayShowable(boolean showBgGray) {
        mShowBgGray = showBgGray;
        return this;
    }

    /**
     * 设置父布局
     */
    public DropDownPW setDecorView(ViewGroup decorView) {
        mDecorView = decorView;
        mBgView = new View(mContext);
        // The overlay copies the parent's own layout params and turns the overlay on, so call this
        // before any setBgGrayShowable(false).
        mBgView.setLayoutParams(mDecorView.getLayoutParams());
        mBgView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.overlay));//在点击区域以外突出背景
        mShowBgGray = true;
        return this;
    }

    /**
     * 设置分隔线可见性 默认为true
     */
    public DropDownPW setItemDividerShowable(boolean showDivider) {
        mShowDivider = showDivider;
        return this;
    }

    /**
     * 设置条目字体大小
     */
    public DropDownPW setItemTextSize(int itemTextSize) {
        mItemTextSize = itemTextSize;
        return this;
    }

    /**
     * 设置条目字体颜色
     */
    public DropDownPW setItemTextColor(int itemTextColor) {
        mItemTextColor = itemTextColor;
        return this;
    }

    /**
     * 设置选中的条目的字体颜色
     */
    public DropDownPW setSelectedItemTextColor(int selectedItemTextColor) {
        mSelectedItemTextColor = selectedItemTextColor;
        return this;
    }

    /**
     * 设置条目字体对齐 默认居中
     */
    public DropDownPW setItemTextGravity(int itemTextGravity) {
        mItemTextGravity = itemTextGravity;
        return this;
    }

    /**
     * 设置条目的高度
     */
    public DropDownPW setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
        return this;
    }

    /**
     * 设置圆角大小
     */
    public DropDownPW setPwCornerRadius(int pwCornerRadius) {
        mPwCornerRadius = pwCornerRadius;
        return this;
    }

    /**
     * 设置描边，默认不显示
     */
    public DropDownPW setStrokeShowable(boolean showable) {
        mShowStroke = showable;
        return this;
    }

    /**
     * 设置描边宽度
     */
    public DropDownPW setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        return this;
    }

    /**
     * 设置描边颜色
     */
    public DropDownPW setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        return this;
    }

    /**
     * 设置点击监听
     */
    public DropDownPW setOnPwItemClickListener(OnPwItemClickListener onPwItemClickListener) {
        mOnPwItemClickListener = onPwItemClickListener;
        return this;
    }

    /**
     * 设置关闭的监听
     */
    public DropDownPW setOnPwDismissListener(OnPwDismissListener onPwDismissListener) {
        mOnPwDismissListener = onPwDismissListener;
        return this;
    }

    public DropDownPW create() {
        RoundLinearLayout contentView = (RoundLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.base_layout_pw_drop_down, null);
        RoundViewDelegate delegate = contentView.getDelegate();

        // Zero radius, zero stroke width and zero stroke color each leave the layout's own value;
        // the stroke values are used only when setStrokeShowable(true) was called.
        if (mPwCornerRadius != 0) {
            delegate.setCornerRadius(mPwCornerRadius);
        }
        if (mShowStroke) {
            if (mStrokeWidth != 0)
            delegate.setStrokeWidth(mStrokeWidth);
            if (mStrokeColor != 0)
                delegate.setStrokeColor(mStrokeColor);
        }

        CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, R.layout.base_layout_pw_item_drop_down, mList) {
            // Holds the first bound row's original colors, so rows reused after being colored can
            // be put back when no item color is set.
            private ColorStateList mDefaultTextColors;

            @Override
            protected void convert(ViewHolder holder, String item, final int position) {
                RoundLinearLayout layout = (RoundLinearLayout) holder.getConvertView();
                RoundViewDelegate delegate = layout.getDelegate();
                // Only the outer corners follow the popup's radius: top corners on row 0, bottom
                // corners on the last row, and 0 everywhere else so reused rows lose old corners.
                // A one-item list gets all four.
                if (mPwCornerRadius != 0) {//特殊处理PopupWindow的圆角
                    delegate.setCornerRadius_TL(position == 0 ? mPwCornerRadius : 0);
                    delegate.setCornerRadius_TR(position == 0 ? mPwCornerRadius : 0);
                    delegate.setCornerRadius_BL(position == mList.size() - 1 ? mPwCornerRadius : 0);
                    delegate.setCornerRadius_BR(position == mList.size() - 1 ? mPwCornerRadius : 0);
                }
                View view = holder.getView(R.id.divider);
                // The last row never shows a divider, whatever the setting.
                if (mShowDivider)
                    view.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
                else
                    view.setVisibility(View.GONE);
                TextView textView = holder.getView(R.id.item_tv);
                textView.setText(item);
                // Each bind resets to normal weight, because a reused row may still be bold from
                // being the selected one.
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (mItemTextSize != 0) textView.setTextSize(mItemTextSize);
                if (mDefaultTextColors == null) mDefaultTextColors = textView.getTextColors();
                if (mItemTextColor != 0) textView.setTextColor(mItemTextColor);
                else textView.setTextColor(mDefaultTextColors);
                // Highlighting needs a non-zero selected color; without it the selected row looks
                // like every other row.
                if (position == mSelectedPosition && mSelectedItemTextColor != 0) {
                    textView.setTextColor(mSelectedItemTextColor);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (mItemHeight != 0) {
                    // Width wraps the text and height is mItemHeight px; the gravity then places
                    // the text inside the row, which requires the row's text view to sit in a
                    // LinearLayout.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mItemHeight);
                    layoutParams.gravity = mItemTextGravity;
                    textView.setLayoutParams(layoutParams);
                }

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored and rows are rebound first, so the highlight is
                        // already updated the next time the popup is shown.
                        mSelectedPosition = position;
                        notifyDataSetChanged();
                        if (mOnPwItemClickListener != null)
                            mOnPwItemClickListener.onItemClick(position);
                        mPopupWindow.dismiss();
                        if (mShowBgGray && mDecorView != null)
                            mDecorView.removeView(mBgView);
                    }
                });
            }
        };

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mHeight);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationDropDown);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Mirrors show(): the overlay is removed only under the same condition that added
                // it, on any kind of dismissal.
                if (mShowBgGray && mDecorView != null)
                    mDecorView.removeView(mBgView);
                if (mOnPwDismissListener != null)
                    mOnPwDismissListener.onDismiss();
            }
        });

        return this;
    }

    /**
     * create() must have run and setTopView must have been called; the offsets shift the popup
     * from the anchor's bottom-left corner.
     */
    public void show() {
        if (mShowBgGray && mDecorView != null)
            mDecorView.addView(mBgView);
        mPopupWindow.showAsDropDown(mTopView, mXOffSet, mYOffSet);
    }
}
