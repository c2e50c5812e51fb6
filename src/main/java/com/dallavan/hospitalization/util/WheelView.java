/*
 * A plain View subclass with only the Context constructor, so it can be built in code but not
 * inflated from XML.
 */
package com.dallavan.hospitalization.util;

import android.content.Context;
import android.view.View;

/**
 * 滚轮视图
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}
