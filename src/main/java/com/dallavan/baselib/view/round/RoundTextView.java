/*
 * TextView whose background RoundViewDelegate builds from its XML attributes when constructed.
 */
package com.dallavan.baselib.view.round;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 圆角背景的 TextView
 */
public class RoundTextView extends AppCompatTextView {
    private RoundViewDelegate mDelegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this, context, attrs);
        mDelegate.setBgSelector();
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Half-height corners need the real height, so the background is rebuilt after any layout
        // that changes size.
        if (changed && mDelegate.isRadiusHalfHeight()) {
            mDelegate.setBgSelector();
        }
    }
}
