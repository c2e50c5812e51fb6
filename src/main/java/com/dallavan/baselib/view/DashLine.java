/*
 * Draws one dashed line along the top or left edge of the view, set up from XML attributes. The
 * constructor reads orientation, dash length, gap and colour once into a shared stroke paint with
 * a dash effect. onMeasure then sets that paint's stroke width from the measure spec, and onDraw
 * draws a single line with it, so the stroke width is only set once a measure pass has run.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.baselib.R;

/**
 * 虚线
 */
public class DashLine extends View
{
    /**
     * 横向
     */
    public static final int ORIENTATION_HORIZONTAL = 0;
    /**
     * 纵向
     */
    public static final int ORIENTATION_VERTICAL = 1;
    /**
     * 默认方向
     */
    public static final int DEFAULT_ORIENTATION = ORIENTATION_HORIZONTAL;
    /**
     * 默认颜色
     */
    public static final int DEFAULT_LINE_COLOR = Color.parseColor("#000000");
    /**
     * 默认线宽
     */
    public static final float DEFAULT_LINE_WIDTH = 10;
    /**
     * 默认虚线间隔
     */
    public static final float DEFAULT_LINE_GAP = 10;

    /**
     * 线的方向
     */
    private int mDashOrientation;
    /**
     * 线的长度
     */
    private float mLineLength;
    /**
     * 线的间隔
     */
    private float mLineGap;
    /**
     * 线的颜色
     */
    private int mLineColor;
    /**
     * Shared state: onMeasure writes its stroke width and onDraw draws with it.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashLine(Context context)
    {
        this(context, null);
    }

    public DashLine(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashLine);
        // Any value other than ORIENTATION_HORIZONTAL is drawn vertically.
        mDashOrientation = a.getInteger(R.styleable.DashLine_dashOrientation, DEFAULT_ORIENTATION);
        // The defaults are returned unchanged, so they are raw pixels, not dp.
        mLineLength = a.getDimension(R.styleable.DashLine_dashWidth, DEFAULT_LINE_WIDTH);
        mLineGap = a.getDimension(R.styleable.DashLine_dashGap, DEFAULT_LINE_GAP);
        mLineColor = a.getColor(R.styleable.DashLine_dashColor, DEFAULT_LINE_COLOR);
        a.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mLineColor);
        // The interval array alternates on and off lengths: with the defaults, 10px of line then
        // 10px of gap, repeating from phase 0.
        PathEffect effects = new DashPathEffect(new float[]{mLineLength, mLineGap}, 0);
        mPaint.setPathEffect(effects);
        // Renders the view through a software layer drawn with this paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes rather than the resolved measured size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(mDashOrientation == ORIENTATION_HORIZONTAL)
        {
            // The line lies on the edge at y=0 and the stroke is centred on it, so half of it
            // falls outside the view. Doubling makes the visible half fill the height: height 4
            // gives stroke 8, spanning -4 to 4, of which 0 to 4 shows.
            mPaint.setStrokeWidth(height * 2);
        }
        else
        {
            mPaint.setStrokeWidth(width * 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(mDashOrientation == ORIENTATION_HORIZONTAL)
        {
            canvas.drawLine(0, 0, getRight(), 0, mPaint);
        }
        else
        {
            canvas.drawLine(0, 0, 0, getBottom(), mPaint);
        }
    }
}
