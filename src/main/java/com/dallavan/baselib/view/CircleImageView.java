/*
 * Image view that clips its drawing to the largest centered circle and can draw a ring around it.
 * Border width and color come from XML attributes. With width 0 no ring is drawn and the image
 * fills the whole circle.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dallavan.baselib.R;

/**
 * 圆形图片，可带边框
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private int mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = ta.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        // A missing color attribute gives 0, which is fully transparent.
        mBorderPaint.setColor(ta.getColor(R.styleable.CircleImageView_civ_border_color, 0));
        ta.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    public void setBorderColor(int borderColor) {
        mBorderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mClipPath.reset();
        // The clip shrinks by the full border width. In a 100 by 80 view with a 4px border, the
        // radius is 40, the image is clipped to 36, and the ring stroked at 38 covers 36 to 40.
        mClipPath.addCircle(cx, cy, radius - mBorderWidth, Path.Direction.CW);
        // save and restore confine the clip to the image, so the ring drawn later is not cut.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
