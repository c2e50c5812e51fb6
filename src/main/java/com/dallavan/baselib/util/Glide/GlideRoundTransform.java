/*
 * Glide transformation that center-crops to the requested size and then rounds the corners. The
 * radius is 4dp converted to this device's pixels. equals, hashCode and the disk cache key all
 * include mRadius, so Glide keeps results made with different radii apart in both caches.
 */
package com.dallavan.baselib.util.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角图片：先居中裁剪，再切 4dp 圆角
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.dallavan.baselib.util.Glide.GlideRoundTransform";
    private final int mRadius;

    public GlideRoundTransform(Context context) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 4dp is 11.0,
        // plus 0.5 is 11.5, stored as 11.
        mRadius = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The radius is written as 4 big-endian bytes after the id, so the disk key changes
        // whenever the radius does.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadius).array());
    }
}
