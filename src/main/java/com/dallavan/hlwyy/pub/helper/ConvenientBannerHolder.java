/*
 * One banner page. createView makes an ImageView stretched to fill and keeps it. UpdateUI then
 * loads the banner's bannerUrl into that same view, so createView must have run first.
 */
package com.dallavan.hlwyy.pub.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dallavan.common.model.BannerVo;

/**
 * 轮播图的一页
 */
public class ConvenientBannerHolder implements Holder<BannerVo> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return mImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerVo data) {
        BannerLoadUtil.loadBanner(context, data.bannerUrl, mImageView);
    }
}
