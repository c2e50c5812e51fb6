/*
 * Shows a web page in a WebView. onCreate reads url and title from the intent, sets up the
 * WebView, and loads the url only when it is non-empty. Both the String callback and the API 24
 * WebResourceRequest callback route links through handleUri, so a subclass overrides one method
 * for every version. The toolbar back button and the back key both go back in page history before
 * closing the page.
 */
package com.dallavan.common.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.R;
import com.dallavan.common.activity.base.BaseActivity;

/**
 * 网页
 * extras："url" 网页地址，"title" 标题（为空时用网页的标题）。
 * 页面里的链接先交给handleUri，子类重写它处理app://等自定义链接，返回true表示已处理、不再加载。
 */
@Route(path = "/common/WebActivity")
public class WebActivity extends BaseActivity {
    protected String mUrl;
    protected String mTitle;
    protected WebView mWebView;
    private TextView mTitleTv;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_web);
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        initView();
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void initView() {
        initToolbar(mTitle);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mWebView = (WebView) findViewById(R.id.web_view);
        initWebView();
        // 返回：网页能后退则后退，否则关闭页面
        mToolbar.setNavigationOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets the WebView load the link itself, and true cancels that load.
                return handleUri(Uri.parse(url));
            }

            // Since this overload is overridden, API 24 and later deliver links here, so it must
            // also route to handleUri.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // Example: at progress 40 the bar shows 40. At 100 it is hidden until the next
                // load reports a lower value.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 没有传入标题时显示网页标题
                if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                    mTitleTv.setText(title);
                }
            }
        });
    }

    /**
     * 处理页面中的链接
     *
     * @return true：已处理，WebView不再加载；false：由WebView加载
     */
    protected boolean handleUri(Uri uri) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while there is history. Otherwise the default handling
        // closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the activity is torn down.
        mWebView.destroy();
        super.onDestroy();
    }
}
