/*
 * Builds the app's storage folder under external storage at /Android/data/<package name>/, creates
 * it when needed and caches the path in a static field for later calls.
 */
package com.dallavan.blfy.util;

import android.os.Environment;

import com.dallavan.blfy.BlfyConfig;

import java.io.File;

/**
 * 路径工具类
 */
public final class BlfyPathUtil {

    private static String mStoreDir;

    /**
     * 获取存储文件的目录
     *
     * @return 目录路径：外置存储+包名
     */
    public static String getStoreDir() {
        if (mStoreDir == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            builder.append("/Android/data/");
            // Uses the fixed package name whenever BlfyConfig reports none.
            builder.append(BlfyConfig.getInstance().getPackageName() == null ? "com.dallavan.blfy" : BlfyConfig.getInstance().getPackageName());
            builder.append("/");
            File file = new File(builder.toString());
            if (!file.exists()) {
                boolean success = file.mkdirs();
                // Caches the path only after the directory has been created. If mkdirs fails,
                // mStoreDir stays null, this call returns null and the next call tries again.
                if (success) {
                    mStoreDir = builder.toString();
                }
            } else {
                BlfyPathUtil.mStoreDir = builder.toString();
            }
        } else {
            File file = new File(mStoreDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return mStoreDir;
    }
}
