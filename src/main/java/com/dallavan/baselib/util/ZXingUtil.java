/*
 * Encodes text as a CODE_128 barcode bitmap with zero margin, black bars on white. It can add a
 * white strip below with the text centered. Encoding errors and invalid arguments return null
 * instead of throwing.
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 条形码（CODE_128）
 */
public class ZXingUtil {

    /**
     * @param displayCode 是否在条码下方显示内容
     * @return 编码失败时返回 null
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight, boolean displayCode) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix;
        try {
            // The writer can return a matrix wider than desiredWidth when the code needs more
            // room, so all sizes below come from the matrix, not the request.
            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major fill at index y * width + x: set cells are black, the rest white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap barcode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        barcode.setPixels(pixels, 0, width, 0, 0, width, height);
        if (!displayCode) {
            return barcode;
        }
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        // The strip is 1.5 text sizes tall. At scaledDensity 2, 14sp is 28px, the strip is 42px,
        // and the baseline sits 33.6px below the bars.
        Bitmap result = Bitmap.createBitmap(width, height + (int) (textSize * 1.5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A new ARGB bitmap starts transparent, so it is filled white before the bars are copied
        // in.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(barcode, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(contents, width / 2f, height + textSize * 1.2f, paint);
        return result;
    }
}
