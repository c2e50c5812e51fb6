// Stand-in for AVLoadingIndicatorView (com.wang.avi, not served by Maven Central): a plain view that draws its indicator and shows or hides.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private Indicator mIndicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(Indicator indicator) {
        mIndicator = indicator;
        invalidate();
    }

    /**
     * Shows the view at once, without the library's fade-in animation, and the indicator is drawn
     * still rather than animated.
     */
    public void smoothToShow() {
        setVisibility(VISIBLE);
    }

    /**
     * Hides the view at once, without the library's fade-out.
     */
    public void smoothToHide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndicator != null) {
            mIndicator.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mIndicator.draw(canvas);
        }
    }
}
