/*
 * Uploads the file at the given path and reports the result through OnUploadPicCallback.
 */
package com.dallavan.blfy.listener;

public interface OnUploadPicListener {
    void uploadPic(String filePath,final OnUploadPicCallback callback);
}
