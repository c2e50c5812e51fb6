/*
 * LinearLayout whose background RoundViewDelegate builds from its XML attributes at construction.
 * When the radius is set to half the height, the background is rebuilt after each layout that
 * changes size, because the height is unknown before layout.
 */
package com.dallavan.baselib.view.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 圆角背景的 LinearLayout
 */
public class RoundLinearLayout extends LinearLayout {
    private RoundViewDelegate mDelegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this, context, attrs);
        mDelegate.setBgSelector();
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && mDelegate.isRadiusHalfHeight()) {
            mDelegate.setBgSelector();
        }
    }
}
