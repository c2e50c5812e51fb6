/*
 * Receives an image upload outcome as a code, the image id and an optional URL.
 */
package com.dallavan.blfy.listener;

import io.reactivex.annotations.Nullable;

public interface OnUploadPicCallback {

    void uploadPicResult(int code, String imgId, @Nullable String imgUrl);
}
