// Stand-in for EaseUI's EaseImageView (com.hyphenate.easeui.widget; EaseUI is not served): a plain ImageView.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EaseImageView extends ImageView {
    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
