/*
 * Builds and caches the app's folder under external storage at Android/data/<package name>/ and
 * creates it on demand. The path keeps a trailing slash so callers can append file names.
 */
package com.dallavan.mhealthp.healthcard.utils;

import android.os.Environment;

import com.dallavan.mhealthp.healthcard.HcardConfig;

import java.io.File;

public final class HcardPathUtil {

	private static String mStoreDir = null;

	public static String getStoreDir() {
		// On the first call, if mkdirs fails the cache stays null and null is returned, so the
		// next call tries again.
		if (mStoreDir == null) {

			StringBuilder path = new StringBuilder();
			path.append(Environment.getExternalStorageDirectory().getAbsolutePath())
					.append("/Android/data/")
					.append(HcardConfig.getInstance().getPackageName() == null ? "com.dallavan.mhealthp.healthcard" : HcardConfig.getInstance().getPackageName())
					.append("/");
			File file = new File(path.toString());
			if (!file.exists()) {
				boolean ok = file.mkdirs();
				if (ok) {
					mStoreDir = path.toString();
				}
			} else {
				mStoreDir = path.toString();
			}
			return mStoreDir;
		} else {
			File file = new File(mStoreDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			return mStoreDir;
		}
	}
}
