/*
 * Builds a loading dialog entirely in code, without a layout file. It uses a vertical, centred
 * column with the given drawable above white message text, and 20dp of padding converted to
 * pixels. Touches outside the dialog do not close it, and if the drawable is a frame animation it
 * starts immediately.
 */
package com.dallavan.mhealthp.healthcard.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载中对话框：帧动画加文字
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme, String msg, int animDrawable) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 20dp to pixels: a density of 2.0 gives 40px on each side, and the text gets
        // half of that (20px) above it.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(animDrawable);
        layout.addView(imageView);
        TextView textView = new TextView(context);
        textView.setText(msg);
        // Opaque white in ARGB form.
        textView.setTextColor(0xFFFFFFFF);
        textView.setPadding(0, padding / 2, 0, 0);
        layout.addView(textView);
        setContentView(layout);
        // This affects only touches outside the dialog; whether the back key cancels it is left to
        // Dialog's own cancelable setting.
        setCanceledOnTouchOutside(false);
        // Only an AnimationDrawable is started, and a plain image stays still; the animation
        // starts here at construction, not when show() is called.
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
    }
}
