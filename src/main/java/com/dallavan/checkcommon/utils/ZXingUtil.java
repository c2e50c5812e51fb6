/*
 * Produces a barcode bitmap with no side margins. All sizes are dimension resources that are
 * converted to pixels.
 */
package com.dallavan.checkcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DimenRes;

/**
 * 条形码（CODE_128）
 */
public class ZXingUtil extends com.dallavan.baselib.util.ZXingUtil {

    /**
     * 按desiredWidth x height生成条码，裁去两侧空白后缩放到displayWidth x height
     *
     * @return 编码失败时返回null
     */
    public static Bitmap getBarCodeWithoutPadding(Context context, String contents, @DimenRes int desiredWidth,
                                                  @DimenRes int displayWidth, @DimenRes int height) {
        int w = context.getResources().getDimensionPixelSize(desiredWidth);
        int h = context.getResources().getDimensionPixelSize(height);
        Bitmap barcode = creatBarcode(context, contents, w, h, false);
        if (barcode == null) {
            return null;
        }
        int left = 0;
        int right = barcode.getWidth() - 1;
        // Only the top pixel row is scanned. left moves forward past white pixels and right moves
        // back, so each stops at the outermost dark column. Example: width 300 with 20 white
        // columns on each side gives left 20 and right 279, so the crop width is 260.
        while (left < right && barcode.getPixel(left, 0) == Color.WHITE) {
            left++;
        }
        while (right > left && barcode.getPixel(right, 0) == Color.WHITE) {
            right--;
        }
        // If the whole row is white, left and right meet, and a strip one column wide is kept.
        Bitmap cropped = Bitmap.createBitmap(barcode, left, 0, right - left + 1, barcode.getHeight());
        return Bitmap.createScaledBitmap(cropped, context.getResources().getDimensionPixelSize(displayWidth), h, false);
    }
}
