// Stand-in for the GlideRequest that Glide's annotation processor generated inside the vendor's EaseUI copy
// (com.hyphenate.easeui.https; not served): wraps a stock Glide RequestBuilder.
package com.hyphenate.easeui.https;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * This class wraps a RequestBuilder instead of extending it as Glide's generated GlideRequest
 * does, so only these five calls are offered.
 */
public class GlideRequest<TranscodeType> {
    private RequestBuilder<TranscodeType> mBuilder;

    GlideRequest(RequestBuilder<TranscodeType> builder) {
        mBuilder = builder;
    }

    public GlideRequest<TranscodeType> load(String string) {
        mBuilder = mBuilder.load(string);
        return this;
    }

    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        mBuilder = mBuilder.error(resourceId);
        return this;
    }

    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        mBuilder = mBuilder.placeholder(resourceId);
        return this;
    }

    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        mBuilder = mBuilder.fallback(resourceId);
        return this;
    }

    public ViewTarget<ImageView, TranscodeType> into(ImageView view) {
        return mBuilder.into(view);
    }
}
