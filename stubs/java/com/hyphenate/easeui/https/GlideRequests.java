// Stand-in for the GlideRequests that Glide's annotation processor generated inside the vendor's EaseUI copy
// (com.hyphenate.easeui.https; not served): wraps a stock Glide RequestManager.
package com.hyphenate.easeui.https;

import android.graphics.Bitmap;

import com.bumptech.glide.RequestManager;

public class GlideRequests {
    private final RequestManager mRequestManager;

    GlideRequests(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    public GlideRequest<Bitmap> asBitmap() {
        return new GlideRequest<>(mRequestManager.asBitmap());
    }
}
