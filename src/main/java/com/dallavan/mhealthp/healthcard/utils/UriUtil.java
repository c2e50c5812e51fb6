/*
 * Turns an image Uri into a filesystem path. A file-scheme Uri gives its own path, and any other
 * Uri is queried through the activity's content resolver for the MediaStore DATA column; a null
 * Uri, an empty cursor, a null column value or an exception all give "".
 */
package com.dallavan.mhealthp.healthcard.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {

    /**
     * 相册返回的Uri转成文件路径，取不到时返回""
     */
    public static String getPath(Activity activity, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every return path; query may return null, which
        // the next check handles.
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no DATA column, and the catch
                // below turns that into "".
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                return path == null ? "" : path;
            }
        } catch (Exception e) {
            // The failure is only printed; the method then falls through to "".
            e.printStackTrace();
        }
        return "";
    }
}
