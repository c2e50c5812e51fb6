/*
 * Draws a row of star images for a rating, with the first N filled and the rest empty, and lets a
 * tap set the rating. The constructor reads drawables, counts, sizes and clickability from
 * attributes and builds the row through refreshStars. The chained setters only store values until
 * refreshStars rebuilds the row. A tap on a star passes its one-based position to the listener and
 * repaints the row, and onInterceptTouchEvent blocks taps when clickability is off.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallavan.common.R;

public class StarBar extends LinearLayout {

    private Context mContext;
    /**
     * mTotalStarNum is how many stars are built; mFillStarNum is how many of the leading stars are
     * drawn filled.
     */
    private int mTotalStarNum, mFillStarNum;
    private Drawable mFillStarDrawable, mEmptyStarDrawable;
    /**
     * Pixel sizes for each star; mStarPadding is the gap after every star except the last.
     */
    private float mStarWidth, mStarHeight, mStarPadding;
    private boolean mStarClickable;

    private OnStarClickListener mOnStarClickListener;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        mEmptyStarDrawable = typedArray.getDrawable(R.styleable.StarBar_emptyStar);
        mFillStarDrawable = typedArray.getDrawable(R.styleable.StarBar_fillStar);
        mFillStarNum = typedArray.getInteger(R.styleable.StarBar_fillStarNum, 0);
        mTotalStarNum = typedArray.getInteger(R.styleable.StarBar_TotalStarNum, 5);
        // The fallback values 50 and 15 are used as raw pixels, not converted from dp.
        mStarWidth = typedArray.getDimension(R.styleable.StarBar_startWidth, 50f);
        mStarHeight = typedArray.getDimension(R.styleable.StarBar_startHeight, 50f);
        mStarPadding = typedArray.getDimension(R.styleable.StarBar_starPadding, 15f);
        mStarClickable = typedArray.getBoolean(R.styleable.StarBar_starClickable, true);
        typedArray.recycle();
        // Stars appear only if both drawables came from attributes. Otherwise the row stays empty
        // until both are set and refreshStars is called.
        refreshStars();
    }

    /**
     * Rebuilds the row from scratch; every setter below only stores its value, so callers must
     * call this afterwards for a change to show. With total 5 and fill 3 it draws three filled and
     * two empty stars, with padding after the first four.
     */
    public void refreshStars() {
        if (mEmptyStarDrawable == null || mFillStarDrawable == null) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < mTotalStarNum; i++) {
            boolean isFillStar = i < mFillStarNum;
            boolean isLastStar = i == mTotalStarNum - 1;
            ImageView imageView = getStarImageView(isFillStar, isLastStar);
            imageView.setOnClickListener(mOnClickListener);
            addView(imageView);
        }
    }

    private ImageView getStarImageView(boolean isFillStar, boolean isLastStar) {
        ImageView imageView = new ImageView(mContext);
        LayoutParams params = new LayoutParams(Math.round(mStarWidth), Math.round(mStarHeight));
        params.setMargins(0, 0, isLastStar ? 0 : Math.round(mStarPadding), 0);
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(isFillStar ? mFillStarDrawable : mEmptyStarDrawable);
        return imageView;
    }

    /**
     * Like the other setters, this takes effect only at the next refreshStars; the drawable is
     * loaded here through ContextCompat.
     */
    public StarBar setFillStarDrawable(int fillStarDrawable) {
        mFillStarDrawable = ContextCompat.getDrawable(mContext, fillStarDrawable);
        return this;
    }

    public StarBar setEmptyStarDrawable(int emptyStarDrawable) {
        mEmptyStarDrawable = ContextCompat.getDrawable(mContext, emptyStarDrawable);
        return this;
    }

    public StarBar setStarWidth(float starWidth) {
        mStarWidth = starWidth;
        return this;
    }

    public StarBar setStarHeight(float starHeight) {
        mStarHeight = starHeight;
        return this;
    }

    public StarBar setStarPadding(float starPadding) {
        mStarPadding = starPadding;
        return this;
    }

    public StarBar setFillStarNum(int fillStarNum) {
        mFillStarNum = fillStarNum;
        return this;
    }

    public StarBar setTotalStarNum(int totalStarNum) {
        mTotalStarNum = totalStarNum;
        return this;
    }

    public StarBar setStarClickable(boolean starClickable) {
        mStarClickable = starClickable;
        return this;
    }

    public StarBar setOnStarClickListener(OnStarClickListener onStarClickListener) {
        mOnStarClickListener = onStarClickListener;
        return this;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mStarClickable) {
                return;
            }

            // Converts the tapped child's zero-based index into a star count; tapping the third
            // star gives index 2, so 3 stars count as filled.
            int fillStartNum = indexOfChild(v) + 1;

            // The listener hears the new count before the images are redrawn.
            if (mOnStarClickListener != null) {
                mOnStarClickListener.onStarClick(fillStartNum);
            }

            // Only the images change here. mFillStarNum keeps its old value, so a later
            // refreshStars goes back to that value.
            for (int i = 0; i < mTotalStarNum; i++) {
                ((ImageView) getChildAt(i)).setImageDrawable(i < fillStartNum ? mFillStarDrawable : mEmptyStarDrawable);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true when the bar isn't clickable takes every touch away from the star views,
        // so their click listener never runs; the check at the top of onClick covers clicks that
        // still reach it.
        return mStarClickable ? super.onInterceptTouchEvent(ev) : true;
    }

    public interface OnStarClickListener {
        void onStarClick(int starNum);
    }
}
