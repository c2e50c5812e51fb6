/*
 * Builds a bottom-anchored popup for one disease description, with its name, description, submit
 * time and a four-column grid of photos, over a dimming overlay view. The constructor captures the
 * activity's decor view and creates the overlay. It then builds the popup content and wires the
 * close button. showDiseaseDescribePw adds the overlay to the decor view and shows the popup. The
 * popup's dismiss listener removes the overlay again, so each show must be matched by a dismiss
 * before the next show. Tapping a photo routes to an image page with that photo's URL.
 */
package com.dallavan.archives.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.archives.R;
import com.dallavan.archives.model.DiseaseDescribeVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.common.util.RxUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class DiseaseDescribePW {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private ViewGroup mDecorView;
    /**
     * Full-screen dim view placed behind the popup; it is attached only between
     * showDiseaseDescribePw and dismissal.
     */
    private View mBgView;

    private ImageView mCloseIv;
    private RecyclerView mPicRv;

    public DiseaseDescribePW(Activity activity, DiseaseDescribeVo diseaseDescribeVo) {
        mActivity = activity;
        mDecorView = (ViewGroup) mActivity.getWindow().getDecorView();
        mBgView = new View(mActivity);
        // -1 is MATCH_PARENT in both directions, so the overlay covers the whole decor view.
        mBgView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mBgView.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.overlay));

        // initView must run before setClick, because setClick uses mCloseIv, which is only
        // assigned here.
        initView(diseaseDescribeVo);

        setClick();
    }

    private void initView(DiseaseDescribeVo diseaseDescribeVo) {
        // The view is inflated without a parent, so the root's layout params are ignored; the
        // popup's width and height are set explicitly below.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.archives_layout_disease_describe, null);

        mCloseIv = contentView.findViewById(R.id.close_iv);
        mPicRv = contentView.findViewById(R.id.recyclerview);

        TextView diseaseTv = contentView.findViewById(R.id.disease_tv);
        TextView describeTv = contentView.findViewById(R.id.describe_tv);
        TextView submitTimeTv = contentView.findViewById(R.id.submit_time_tv);

        diseaseTv.setText(diseaseDescribeVo.diseaseName);
        describeTv.setText(diseaseDescribeVo.diseaseDescribe);
        submitTimeTv.setText(diseaseDescribeVo.commitDate);

        //照片列表
        initPicAdapter(diseaseDescribeVo.urlArr);

        mPopupWindow = new PopupWindow(mActivity);

        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // A spec of 0 is UNSPECIFIED with size 0, so the content reports its natural height. For
        // example, on a 2000 px screen the cap is 1600: content measuring 1800 gets height 1600,
        // and content measuring 1200 wraps.
        contentView.measure(0,0);
        int contentHeight = contentView.getMeasuredHeight();  //获取测量后的高度

        if (contentHeight >= ScreenUtil.getScreenHeight() * 4 / 5) {
            mPopupWindow.setHeight(ScreenUtil.getScreenHeight() * 4 / 5);
        } else {
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable lets the popup take key input, so the back key closes it and runs the dismiss
        // listener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationBottomToTop);

        // Pairs with the addView in showDiseaseDescribePw; any dismissal, whether by the close
        // button, back key or outside tap, detaches the overlay.
        mPopupWindow.setOnDismissListener(() -> mDecorView.removeView(mBgView));
    }

    private void initPicAdapter(List<String> picList) {
        CommonAdapter<String> picAdapter = new CommonAdapter<String>(mActivity, R.layout.archives_item_pic, picList) {

            @Override
            protected void convert(ViewHolder holder, String picUrl, int position) {
                // Tiles are square and sized so four fit across. For example, on a 1080 px screen
                // where dp_60 resolves to 180 px, the side is (1080 - 180) / 4 = 225 px.
                int photoWidth = (ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_60))  / 4;
                int photoHeight = (ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_60))  / 4;

                ImageView photoIv = holder.getView(R.id.photo_iv);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photoWidth, photoHeight);

                params.setMargins(ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_15), ResUtil.getDp(R.dimen.dp_5), 0);
                photoIv.setLayoutParams(params);


                // Memory and disk caching are both off, so each bind reloads the URL; a missing or
                // failed image shows the same default drawable as the placeholder.
                Glide.with(mContext)
                        .load(picUrl)
                        .apply(new RequestOptions()
                                .transform(new GlideRoundTransform(mContext))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.common_pic_default)
                                .error(R.drawable.common_pic_default))
                        .into(photoIv);


                // The tapped photo's URL is passed to the image route under the key "url".
                RxUtil.setOnClickListener(photoIv, v -> {
                    ARouter.getInstance().build("/common/ImgActivity")
                            .withString("url", picUrl)
                            .navigation();
                });
            }
        };

        // Four columns match the divide-by-four in the tile size above.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        mPicRv.setLayoutManager(gridLayoutManager);
        mPicRv.setAdapter(picAdapter);
        mPicRv.setNestedScrollingEnabled(false);
    }

    private void setClick() {
        // Dismissing here triggers the dismiss listener, which removes the overlay.
        mCloseIv.setOnClickListener(v -> mPopupWindow.dismiss());
    }

    public void showDiseaseDescribePw() {
        // Call this only while the popup is dismissed, since adding a view that already has a
        // parent fails.
        mDecorView.addView(mBgView);

        // mBgView serves as the anchor only to supply a window token; the popup sits at the bottom
        // center with no offset.
        mPopupWindow.showAtLocation(mBgView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
