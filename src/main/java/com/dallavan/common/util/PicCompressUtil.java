/*
 * Copies or re-encodes a list of images into the upload directory, keeping each source file name.
 * Each file at or under the size limit is copied byte by byte. A larger file is decoded to a
 * bitmap at screen size and re-encoded as JPEG at falling quality. Setting mStopCompress aborts
 * the run, and then the method returns null.
 */
package com.dallavan.common.util;

import android.graphics.Bitmap;

import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.common.LocalData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 压缩图片
 */
public class PicCompressUtil {
    private static final String TAG = "PicCompressUtil";

    /**
     * Checked between files, inside the copy loop and inside the quality loop. Once set,
     * compressPic returns null; it is never reset here, so callers must clear it before the next
     * run.
     */
    public static boolean mStopCompress;

    /**
     * 压缩图片
     *
     * @param list        要压缩的图片集合
     * @param maxSize     图片保存的最大限制(kb)
     * @return 返回压缩完成的图片路径集合
     */
    public static String[] compressPic(String[] list, int maxSize) {
        long stime = System.currentTimeMillis();
        String[] newPicArray;
        try {
            // The result array is indexed like the input, and slot i holds the new path for
            // list[i].
            newPicArray = new String[list.length];
            for (int i = 0; i < list.length; i++) {
                if (mStopCompress) {
                    return null;
                }
                // The division is on longs before conversion to double, so sizes are whole
                // kilobytes rounded down: 1500 bytes gives 1.0.
                double originalSize = new File(list[i]).length() / 1024;
                LogUtil.d(TAG, "第" + (i + 1) + "张图片原图大小：" + originalSize + "kb");
                // 图片文件名
                String picName = list[i].substring(list[i].lastIndexOf("/") + 1);
                // 图片保存路径
                String newPicPath = LocalData.getPicUploadPath() + picName;
                File newPicFile = new File(newPicPath);
                // A file already within maxSize kilobytes is copied unchanged, without decoding.
                if (originalSize <= maxSize) {
                    FileInputStream fin = new FileInputStream(new File(list[i]));
                    FileOutputStream fos = new FileOutputStream(newPicFile);
                    byte[] bt = new byte[1024];
                    int len;
                    while ((len = fin.read(bt)) > 0) {
                        if (mStopCompress) {
                            break;
                        }
                        fos.write(bt, 0, len);
                    }
                    fin.close();
                    fos.close();
                    newPicArray[i] = newPicPath;
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality goes 90, 70, 50, 30, 10 while the result stays over maxSize. The
                    // next step reaches -10 and ends the loop with the quality-10 bytes kept, even
                    // if they are still too large.
                    int quality = 90;
                    //原图
                    Bitmap bitmap = BitmapUtil.getBitmap(list[i], ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    LogUtil.d(TAG, "第" + (i + 1) + "张图片压缩后大小：" + baos.toByteArray().length / 1024 + "kb");
                    while ((quality > 0 && (baos.toByteArray().length / 1024) > maxSize)) {
                        if (mStopCompress) {
                            break;
                        }
                        quality -= 20;
                        if (quality > 0) {
                            // The buffer must be emptied before re-encoding, or the new JPEG would
                            // be appended to the old bytes. Past quality 10 it keeps the last JPEG.
                            baos.reset();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            LogUtil.d(TAG, "第" + (i + 1) + "张图片压缩后大小：" + baos.toByteArray().length / 1024 + "kb");
                        }
                    }
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Whatever the last pass left in baos is written out, which can be over the
                    // limit when quality ran out or a stop was requested.
                    FileOutputStream fos = new FileOutputStream(newPicFile);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                    newPicArray[i] = newPicPath;
                }
            }
            long etime = System.currentTimeMillis();
            LogUtil.e(TAG, "压缩图片耗时：" + (etime - stime) / 1000 + "秒");
            // Checked again after the loop so that a stop during the last file's copy or re-encode
            // still yields null.
            if (mStopCompress) {
                return null;
            }
            return newPicArray;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
