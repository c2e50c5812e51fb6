/*
 * Loads a banner URL into an ImageView with Glide, showing a bundled default picture while the
 * request is in progress and again if it fails.
 */
package com.dallavan.hlwyy.pub.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dallavan.hlwyy.pub.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 广告的加载
 */
public class BannerLoadUtil {
    public static void loadBanner(Context mContext, String bannerUrl, ImageView iv_banner) {
        // The default bitmap is decoded from resources on every call. The same drawable serves as
        // both the placeholder and the error image.
        Bitmap normal = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_pic_default);
        BitmapDrawable spUtilDefPic = new BitmapDrawable(mContext.getResources(), normal);

        Glide.with(mContext)
                .load(bannerUrl)
                .apply(RequestOptions.placeholderOf(spUtilDefPic).error(spUtilDefPic))
                .into(iv_banner);
    }
}
