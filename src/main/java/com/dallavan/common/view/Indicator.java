/*
 * Shows a horizontal, centered row of icons that marks one selected position, such as a page
 * indicator. The XML constructor reads the two icon resources, the gap and a count from
 * attributes. setCount then builds that many unselected ImageViews, once, and setSelected repaints
 * them so that only the chosen child uses the selected icon. setCount must run before setSelected,
 * because setSelected works on the children that setCount created.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallavan.baselib.util.SizeUtil;
import com.dallavan.common.R;

public class Indicator extends LinearLayout {

    /**
     * Drawable resource ids for the two states; both stay 0 when the attribute is absent or when
     * the code-only constructor is used.
     */
    private int mSelectedIcon;
    private int mUnSelectIcon;
    private int mElementCount;
    /**
     * Gap after each icon. It starts as 5 in dp and each constructor turns it into pixels, so
     * after construction it holds pixels.
     */
    private float mElementDis = 5;

    public Indicator(Context context) {
        super(context);
        // The code-only constructor only converts the default gap; it skips the attributes,
        // orientation and gravity set by the XML constructor.
        mElementDis = SizeUtil.dp2px(mElementDis);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        mUnSelectIcon = typedArray.getResourceId(R.styleable.Indicator_unSelectRes, mUnSelectIcon);
        mSelectedIcon = typedArray.getResourceId(R.styleable.Indicator_selectedRes, mSelectedIcon);
        // getDimension already returns pixels; the fallback is 5 dp converted to pixels.
        mElementDis = typedArray.getDimension(R.styleable.Indicator_elementDistance, SizeUtil.dp2px(mElementDis));
        // This count only bounds the loop in setSelected; views are created by setCount alone.
        mElementCount = typedArray.getInt(R.styleable.Indicator_elementCount, mElementCount);
        typedArray.recycle();
    }

    public Indicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Icons are built only once; any later call adds no views. The count given here replaces
     * elementCount from XML.
     */
    public void setCount(int count) {
        if (getChildCount() != 0)
            return;
        this.mElementCount = count;
        for (int i = 0; i < this.mElementCount; i++) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every icon gets the end margin, the last one too, so the row's width includes one
            // trailing gap.
            layoutParams.setMarginEnd((int) mElementDis);
            iv.setLayoutParams(layoutParams);
            iv.setImageResource(mUnSelectIcon);
            addView(iv, i);
        }
    }

    /**
     * Resets every icon to the unselected image, then marks the child at the zero-based position;
     * with 3 icons, setSelected(1) shows unselected, selected, unselected.
     */
    public void setSelected(int position) {
        for (int i = 0; i < mElementCount; i++) {
            ImageView iv = (ImageView) getChildAt(i);
            iv.setImageResource(mUnSelectIcon);
        }
        ImageView selected = ((ImageView) getChildAt(position));
        selected.setImageResource(mSelectedIcon);
    }
}
