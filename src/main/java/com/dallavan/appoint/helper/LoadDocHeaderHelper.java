/*
 * Loads a doctor's avatar into an ImageView in one of three ways. The first uses Glide through the
 * generated GlideApp as a bitmap, the second uses Picasso, and the third uses plain Glide with a
 * URL the caller gives. The first two build the image address from the doctor code. All three show
 * the same default avatar while loading and when loading fails.
 */
package com.dallavan.appoint.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dallavan.appoint.R;
import com.dallavan.common.util.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easeui.https.GlideApp;
import com.hyphenate.easeui.https.GlideRequest;
import com.squareup.picasso.Picasso;

/**
 * 医生头像加载工具类
 */
public class LoadDocHeaderHelper {

    public static void loadHeader(Context context, String doctorCode, ImageView headerIv) {
        // The address is a fixed photo path plus the doctor code plus ".jpg". By string
        // concatenation, a null code becomes "null.jpg".
        String docHeaderUrl = "https://photos.hospital.example:9002/doctorphoto/" + doctorCode + ".jpg";
        LogUtil.d("TAG", "docHeaderUrl = " + docHeaderUrl);

        GlideRequest<Bitmap> glideRequest = GlideApp.with(context).asBitmap();
        glideRequest
                .load(docHeaderUrl)
                .error(R.drawable.common_doc_header_default)
                .placeholder(R.drawable.common_doc_header_default)
                .fallback(R.drawable.common_doc_header_default)
                .into(headerIv);
    }

    public static void showNetWorkImage(Context context, String doctorCode, ImageView headerIv) {
        String docHeaderUrl = "https://photos.hospital.example:9002/doctorphoto/" + doctorCode + ".jpg";
        LogUtil.d("TAG", "docHeaderUrl = " + docHeaderUrl);

        // Builds the same address as loadHeader but loads it with Picasso, and sets no fallback
        // drawable.
        Picasso.with(context).load(docHeaderUrl)
                .placeholder(R.drawable.common_doc_header_default)//默认图片
                .error(R.drawable.common_doc_header_default)//加载失败的图片
                .into(headerIv);
    }

    public static void loadHeaderByUrl(Context context, String url, ImageView headerIv) {
        // The URL is passed to Glide as given, with no address built from a code.
        Glide.with(context).load(url).apply(new RequestOptions()
                .placeholder(R.drawable.common_doc_header_default)//默认图片
                .error(R.drawable.common_doc_header_default)//加载失败的图片
        )
                .into(headerIv);
    }
}
