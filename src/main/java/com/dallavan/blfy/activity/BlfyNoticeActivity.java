/*
 * Shows the module's notice text in a WebView and lets the user move on to the print application
 * only after ticking the agreement box. The text is fetched on create, with a different URL and
 * extra headers for JKCS projects. The load view offers a retry that repeats the same request. The
 * next button starts disabled, and each tap on the tick box enables or disables it.
 */
package com.dallavan.blfy.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyNoticeVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

/**
 * 病历复印信息
 */
public class BlfyNoticeActivity extends BlfyBaseActivity {

    private NetworkTask mNetworkTask;
    private WebView mWebView;
    private ImageView mSelectIv;
    private TextView mNextTv;
    /**
     * Toggled by each tap on the tick box; it drives the icon, the button color and whether the
     * button accepts clicks.
     */
    private boolean mIsAgreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_notice);
        initView();
        setClick();
        initData();
    }

    private void initView() {
        initToolbar("病历复印");
        mWebView = findViewById(R.id.web_view);
        mSelectIv = findViewById(R.id.select_iv);
        mNextTv = findViewById(R.id.next_tv);
        // mLoadViewHelper is assigned here before initData, which uses it for the loading state
        // and, on failure, the retry view.
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.blfy_main);
    }

    private void setClick() {
        RxUtil.setOnClickListener(mNextTv, v -> {
            ActivityUtil.startActivity(mContext, ApplyPrintActivity.class);
            // This screen finishes on leaving, so going back from the print form does not return
            // to the notice.
            finish();
        });
        // The button starts disabled and only the tick box below makes it clickable.
        mNextTv.setClickable(false);
        mSelectIv.setOnClickListener(v -> {
            mIsAgreed = !mIsAgreed;
            if (mIsAgreed) {
                mSelectIv.setImageResource(R.drawable.blfy_icon_single_selected);
                mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blfy_main));
                mNextTv.setClickable(true);
            } else {
                mSelectIv.setImageResource(R.drawable.blfy_icon_single_unselected);
                mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_hint));
                mNextTv.setClickable(false);
            }
        });
    }

    /**
     * 获取病例复印信息
     */
    private void initData() {
        mLoadViewHelper.showLoading();
        // The task is created once and reused by every retry from the error view.
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        // JKCS projects use a different URL and also send two service headers; other projects call
        // the copywriting API path.
        mNetworkTask
                .setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/sysCopywriting/getSysCopywriting");
        if (isJkcsProject()) {
            mNetworkTask
                    .addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "SysCopywritingService");
        }
        mNetworkTask
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .onSuccess((msg, data, extra) -> {
                    BlfyNoticeVo noticeVo = JSON.parseObject(data, BlfyNoticeVo.class);
                    // A null parse result is handled like a failed request and shows the retry
                    // view.
                    if (noticeVo != null) {
                        setData(noticeVo);
                        mLoadViewHelper.restore();
                    } else {
                        mLoadViewHelper.showError(v -> initData());
                    }
                })
                .onFail((code, msg) -> mLoadViewHelper.showError(v -> initData()))
                .post(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setData(BlfyNoticeVo instructionsVo) {
        // JavaScript is enabled and caching is turned off, so each visit renders the notice HTML
        // as it was received.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Unencoded data is read as percent-encoded and cut at a '#', so both are escaped.
        String content = instructionsVo.content == null ? null : instructionsVo.content.replace("%", "%25").replace("#", "%23");
        mWebView.loadData(content, "text/html;charset=UTF-8", null);
    }
}
