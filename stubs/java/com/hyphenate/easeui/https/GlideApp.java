// Stand-in for the GlideApp that Glide's annotation processor generated inside the vendor's EaseUI copy
// (com.hyphenate.easeui.https; not served): hands out requests of the stock Glide 4 library.
package com.hyphenate.easeui.https;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context));
    }
}
