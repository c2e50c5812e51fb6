/*
 * Shows a blocking message dialog whose single confirm button, coloured with the main theme
 * colour, just dismisses it.
 */
package com.dallavan.common.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.R;

public class DialogTipsUtil {
    /**
     * Because the dialog is not cancelable, back presses and outside taps are ignored, so the
     * confirm button is the only way to close it.
     */
    public static void showTips(Context context, String tips) {
        new CustomDialog.Builder(context)
                .setContent(tips)
                .setConfirmTextColor(ContextCompat.getColor(context, R.color.main))
                .setPositiveButton("确定", (dialog1, which) -> dialog1.dismiss())
                .setCancelable(false)
                .create().show();
    }
}
