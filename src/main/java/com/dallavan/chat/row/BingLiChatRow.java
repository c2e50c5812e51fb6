/*
 * Renders a BingLi define message as a card. The ext details JSON is parsed into ExtBingliVo, and
 * its name, sex, age, description and pictures fill the card. The order's isFzpy flag decides
 * whether the drug line or the consult time line is shown. Pictures become fixed-size thumbnails
 * in a FlowLayout; tapping one opens the full image route with a shared-element transition. Send
 * status drives the progress bar and the status view.
 */
package com.dallavan.chat.row;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.model.ext.ExtBingliVo;
import com.dallavan.chat.model.ext.ExtPicVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.common.util.RxUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class BingLiChatRow extends BaseEaseChatRow {
    FlowLayout mFlowLayout;
    TextView name_tv, sex_tv, age_tv, drug_tv, consult_time_tv, describe_tv, none_pic_tv;


    /**
     * Must be non-null, because onSetUpView reads isFzpy from it on every setup.
     */
    private OrderInfoVo mOrderInfoVo;

    public BingLiChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, OrderInfoVo orderInfoVo) {
        super(context, message, position, adapter);
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected void onInflateView() {
        // The same layout is used for both directions.
        inflater.inflate(R.layout.chat_bingli_row_send_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        name_tv = findViewById(R.id.name_tv);
        sex_tv = findViewById(R.id.sex_tv);
        age_tv = findViewById(R.id.age_tv);
        drug_tv = findViewById(R.id.drug_tv);
        consult_time_tv = findViewById(R.id.consult_time_tv);
        describe_tv = findViewById(R.id.describe_tv);
        none_pic_tv = findViewById(R.id.none_pic_tv);
        mFlowLayout = findViewById(R.id.flow_layout);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onSetUpView() {
        super.onSetUpView();
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        // Without ext data or parseable details, the views keep whatever they showed before.
        if (extVo == null) return;
        ExtBingliVo bingliVo = JSON.parseObject(extVo.details, ExtBingliVo.class);
        if (bingliVo == null) return;
        name_tv.setText(bingliVo.personName);
        sex_tv.setText(bingliVo.getPersonSex());
        age_tv.setText(bingliVo.getPersonAge());
        // When isFzpy is true the drug line is filled, and consult_time_tv's visibility is left as
        // it was.
        if (mOrderInfoVo.isFzpy) {
            drug_tv.setText("所需药品：" + bingliVo.drugsNeeded);
        } else {
            //复诊问诊不展示药品
            drug_tv.setVisibility(GONE);
            // Only the value 1 shows the consult time; any other value hides it.
            if (bingliVo.whetherShowConsultTime == 1) {
                consult_time_tv.setVisibility(VISIBLE);
                consult_time_tv.setText("咨询时间：" + bingliVo.getConsultTime());
            } else {
                consult_time_tv.setVisibility(GONE);
            }
        }
        describe_tv.setText("病情描述：" + bingliVo.conditionDescription);
        addPics(bingliVo);
    }

    private void addPics(ExtBingliVo bingliVo) {
        List<ExtPicVo> picList = bingliVo.pictureList;
        // Clears earlier thumbnails first, so a repeated setup does not stack images from a
        // previous call.
        mFlowLayout.removeAllViews();
        // A null list and an empty list both show the no-picture text.
        if (picList == null || picList.size() == 0) {
            none_pic_tv.setVisibility(VISIBLE);
            return;
        }
        none_pic_tv.setVisibility(GONE);
        for (ExtPicVo extPicVo : picList) {
            String picUrl = extPicVo.fileUrl;
            ImageView imageView = new ImageView(context);
            // Each thumbnail is a dp_60 square with a dp_8 top margin and a dp_10 right margin,
            // stretched with FIT_XY.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ResUtil.getDp(R.dimen.dp_60), ResUtil.getDp(R.dimen.dp_60));
            params.setMargins(0, ResUtil.getDp(R.dimen.dp_8), ResUtil.getDp(R.dimen.dp_10), 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide shows the default image until the URL has loaded.
            Glide.with(context).load(picUrl).apply(new RequestOptions().placeholder(R.drawable.ease_default_image)).into(imageView);
            RxUtil.setOnClickListener(imageView, v -> {
                // The context must be an Activity for this cast. The tapped view is shared with
                // the image screen under the name "pic".
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageView, "pic");
                // picUrl is captured on each loop pass, so each thumbnail opens its own picture.
                ARouter.getInstance().build("/common/ImgActivity")
                        .withString("url", picUrl)
                        .withOptionsCompat(optionsCompat)
                        .navigation(context);
            });
            mFlowLayout.addView(imageView);
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // CREATE and INPROGRESS show the spinner, FAIL shows only the status view, and SUCCESS
        // hides both. Other statuses change nothing.
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    private void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

}
