/*
 * Turns the corner, stroke and colour settings of a host view into a GradientDrawable background.
 * When a press colour is set, the drawable is wrapped in a StateListDrawable with a pressed state.
 * Values are read once from the RoundView styleable in the constructor, and each public setter
 * changes one field and rebuilds the background at once. Hosts call setBgSelector again after
 * layout when the half-height option is on.
 */
package com.dallavan.baselib.view.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.baselib.R;

/**
 * 圆角、描边、背景色（可带按下色）背景。尺寸参数单位为 px。
 */
public class RoundViewDelegate {
    private View mView;
    private int mBackgroundColor;
    private int mBackgroundPressColor;
    /**
     * Uniform radius, used only when all four per-corner radii are zero.
     */
    private int mCornerRadius;
    private int mCornerRadiusTL;
    private int mCornerRadiusTR;
    private int mCornerRadiusBL;
    private int mCornerRadiusBR;
    private int mStrokeWidth;
    private int mStrokeColor;
    /**
     * When true, setBgSelector overwrites mCornerRadius with half the view height once the height
     * is known.
     */
    private boolean mIsRadiusHalfHeight;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        mView = view;
        // attrs is null for views built in code; every value then takes its default of zero or
        // false.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        mBackgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
        mBackgroundPressColor = ta.getColor(R.styleable.RoundView_rv_backgroundPressColor, 0);
        mCornerRadius = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        mCornerRadiusTL = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_TL, 0);
        mCornerRadiusTR = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_TR, 0);
        mCornerRadiusBL = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_BL, 0);
        mCornerRadiusBR = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_BR, 0);
        mStrokeWidth = ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        mStrokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        mIsRadiusHalfHeight = ta.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
        // recycle hands the TypedArray back to the framework, so it must not be read afterwards.
        ta.recycle();
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        setBgSelector();
    }

    public void setCornerRadius_TL(int cornerRadius) {
        mCornerRadiusTL = cornerRadius;
        setBgSelector();
    }

    public void setCornerRadius_TR(int cornerRadius) {
        mCornerRadiusTR = cornerRadius;
        setBgSelector();
    }

    public void setCornerRadius_BL(int cornerRadius) {
        mCornerRadiusBL = cornerRadius;
        setBgSelector();
    }

    public void setCornerRadius_BR(int cornerRadius) {
        mCornerRadiusBR = cornerRadius;
        setBgSelector();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        setBgSelector();
    }

    boolean isRadiusHalfHeight() {
        return mIsRadiusHalfHeight;
    }

    private GradientDrawable createDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Any positive corner switches to per-corner radii and the unset corners stay square, e.g.
        // TL 8 alone rounds only the top-left corner.
        if (mCornerRadiusTL > 0 || mCornerRadiusTR > 0 || mCornerRadiusBR > 0 || mCornerRadiusBL > 0) {
            // Radii come in x,y pairs ordered top-left, top-right, bottom-right, bottom-left.
            drawable.setCornerRadii(new float[]{mCornerRadiusTL, mCornerRadiusTL, mCornerRadiusTR, mCornerRadiusTR,
                    mCornerRadiusBR, mCornerRadiusBR, mCornerRadiusBL, mCornerRadiusBL});
        } else {
            drawable.setCornerRadius(mCornerRadius);
        }
        drawable.setStroke(mStrokeWidth, mStrokeColor);
        return drawable;
    }

    /**
     * 按当前属性重设背景；圆角为高度一半时在布局后调用
     */
    public void setBgSelector() {
        if (mIsRadiusHalfHeight && mView.getHeight() > 0) {
            // E.g. height 101px gives radius 50. Before the first layout the height is 0 and the
            // radius stays as set.
            mCornerRadius = mView.getHeight() / 2;
        }
        // A press colour of 0 means none, so a plain drawable is used; a fully transparent press
        // colour is treated the same way.
        if (mBackgroundPressColor != 0) {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, createDrawable(mBackgroundPressColor));
            // An empty state set matches every state, so it goes after the pressed entry, which
            // StateListDrawable checks first.
            bg.addState(new int[]{}, createDrawable(mBackgroundColor));
            mView.setBackground(bg);
        } else {
            mView.setBackground(createDrawable(mBackgroundColor));
        }
    }
}
