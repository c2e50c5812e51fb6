/*
 * Module copy of the shared rounded TextView. It exposes the code constructor and the XML
 * constructor so it can be used in layouts.
 */
package com.dallavan.checkcommon.view.roundview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角TextView（baselib的）
 */
public class RoundTextView extends com.dallavan.baselib.view.round.RoundTextView {

    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
