// Stand-in for AVLoadingIndicatorView's BallSpinFadeLoaderIndicator (com.wang.avi, not served by Maven Central): eight white dots on a ring, fading round it (drawn still).
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.wang.avi.Indicator;

public class BallSpinFadeLoaderIndicator extends Indicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallSpinFadeLoaderIndicator() {
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        float ball = radius / 5f;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI / 4 * i;
            mPaint.setAlpha(255 - i * 25);
            canvas.drawCircle(b.exactCenterX() + (float) ((radius - ball) * Math.cos(angle)),
                    b.exactCenterY() + (float) ((radius - ball) * Math.sin(angle)), ball, mPaint);
        }
    }
}
