/*
 * Decodes image files downsampled by a power of two. The sizing overload first reads only the
 * bounds, then decodes with the sample size it chose.
 */
package com.dallavan.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码工具
 */
public class BitmapUtil {

    /**
     * 按目标宽高缩小采样解码，解出的图不小于目标宽高（宽高不大于0时按原图解码）
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (width > 0 && height > 0) {
            // The sample size doubles while one more halving still meets both targets. For
            // 4000x3000 with target 1000x700, 2000x1500 and 1000x750 pass and 500x375 fails, so 4
            // is used. An unreadable file leaves the bounds at -1 and the size at 1.
            while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
                inSampleSize *= 2;
            }
        }
        return getBitmap(path, inSampleSize);
    }

    /**
     * 按采样率解码，inSampleSize为4时宽高各为原图的1/4
     */
    public static Bitmap getBitmap(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
