/*
 * SwipeRefreshLayout that gives up a gesture once it is judged horizontal. ACTION_DOWN records the
 * start point, and each MOVE compares the travel along both axes. Once the gesture is horizontal,
 * the rest of it is not intercepted, so children keep it. UP or CANCEL resets the state.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 横向滑动时不拦截的下拉刷新布局，让里面的横向控件（如轮播图）能左右滑动
 */
public class InterceptSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    //是否在横向拖动
    private boolean mIsHorizontalDragged;

    public InterceptSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public InterceptSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Platform touch slop in pixels for this display; movements within it are not classified.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mIsHorizontalDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once marked horizontal, the gesture stays so until the next DOWN, even if the
                // finger later moves vertically.
                if (mIsHorizontalDragged) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - mStartX);
                float distanceY = Math.abs(ev.getY() - mStartY);
                // This needs x travel beyond the slop and larger than the y travel. With slop 16,
                // dx 30 and dy 10 count as horizontal, while dx 30 and dy 40 fall through to the
                // refresh layout.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsHorizontalDragged = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHorizontalDragged = false;
                break;
            default:
                break;
        }
        // DOWN and undecided moves reach the base class, so its own drag tracking keeps running.
        return super.onInterceptTouchEvent(ev);
    }
}
