/*
 * A base web page for payment flows that loads the "url" intent extra into a WebView and leaves
 * URL interception to subclasses through handleUri. When the page asks for a file, a chain of
 * permission checks (camera, then storage) opens a photo picker. Chosen images are compressed, and
 * any path containing Chinese characters is copied to a new name on a background thread. The
 * resulting files go back to the page as URIs through whichever WebView file callback is pending.
 * The same permission chain, in chat mode, ends with an audio permission check and a ChatHelper
 * call instead of the picker.
 */
package com.dallavan.chat.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.activity.BasePayActivity;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.ChatHelper;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.common.LocalData;
import com.dallavan.common.helper.CheckPermissionHelper;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.matisse.MatisseGlideEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一支付webview页面
 */
public abstract class BasePayWebActivity extends BasePayActivity {

    /**
     * Receives the page title from the WebView's chrome client.
     */
    private TextView mTitleTv;
    private WebView mWebView;
    /**
     * Read from the "url" intent extra; if it is empty, nothing is loaded.
     */
    protected String mUrl;

    /**
     * Handed to ChatHelper as it stands when audio permission is granted; this class never assigns
     * it.
     */
    protected OrderInfoVo mOrderInfo;
    /**
     * Chooses where the permission chain ends: true leads to the audio check, false to the picker.
     */
    private boolean mIsCheckChatPermission;
    private ChatHelper mChatHelper;

    private static final int PIC_CODE = 123;
    /**
     * Pending multi-file callback from onShowFileChooser. It is nulled after each answer so it is
     * answered at most once.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Single-file callback from the older openFileChooser path, answered with only one URI.
     */
    private ValueCallback<Uri> mValueCallbackLess5;

    /**
     * Number of files expected for the current batch; reaching it in mPicPathList triggers
     * delivery to the page.
     */
    private int mPicNum;
    /**
     * Filled from the UI thread and from copy threads, so additions and the size check run under a
     * lock on the list itself.
     */
    private List<String> mPicPathList = new ArrayList<>();
    /**
     * Set when the loading dialog is cancelled; copy threads check it between chunks and then drop
     * their result.
     */
    private boolean mStopRenameProcess;

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_web);

        // Read before initView because initWebView loads this URL.
        mUrl = getIntent().getStringExtra("url");
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("");
        mTitleTv = (TextView) mToolbar.findViewById(R.id.title_tv);

        mProgressBar = (ProgressBar) findViewById(com.dallavan.common.R.id.progress_bar);
        mWebView = (WebView) findViewById(R.id.web_view);

        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        webSettings.setBlockNetworkImage(false); //是否从网络中读取图像 true不读取
        webSettings.setSupportZoom(true);//是否支持缩放
        webSettings.setBuiltInZoomControls(true);//是否显示出缩放控件
        webSettings.setDisplayZoomControls(false);//是否显示缩放图标
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads delegate to handleUri, and a true result stops the WebView from
                // loading the URL itself.
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            //5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stores the callback and returns true, which tells the WebView the app will
                // answer it later.
                mValueCallback = filePathCallback;
                // Picking a file resets chat mode, so the chain ends in the picker.
                mIsCheckChatPermission = false;
                checkCameraPermissions();
                return true;
            }

            // For Android 4.1
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mValueCallbackLess5 = uploadFile;
                choosePicture();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    // Nothing here makes the bar visible again, so later loads show no progress.
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    mTitleTv.setText(title);
                }
            }
        });
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void checkCameraPermissions() {

        BasePayWebActivity activity = this;
        // Camera grant leads to the storage check.
        CheckPermissionHelper.getInstance().setOnCameraPermissionGrantedListener(() -> {
            activity.checkWritePermissions();
        }).checkCameraPermissions(this);
    }

    private void checkWritePermissions() {
        CheckPermissionHelper.getInstance().setOnWritePermissionGrantedListener(() -> {
            //问诊聊天还需要检查录音权限
            if (mIsCheckChatPermission) {
                checkRecordAudioPermission();
            } else {
                choosePicture();
            }
        }).checkWritePermissions(this);
    }

    private void choosePicture() {
        // The capture authority is this fixed package name plus ".provider", the same one
        // getProviderUri uses.
        String appPackageName = "com.dallavan.ydhlwyy.pub";
        Matisse.from(BasePayWebActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, appPackageName + ".provider"))
                .maxSelectable(Build.VERSION.SDK_INT > 21 ? 6 : 1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.MatisseTheme)
                .imageEngine(new MatisseGlideEngine())
                .forResult(PIC_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A missing result intent answers any pending callback with null so the page is not left
        // waiting.
        if (data == null) {
            answerPicCallbackWithNull();
            return;
        }

        // Other request codes, or a result that is not OK, leave the callback pending.
        if (requestCode == PIC_CODE && resultCode == RESULT_OK) {
            List<String> picList = Matisse.obtainPathResult(data);
            if (picList != null) {
                compressPic(picList);
            } else {
                ToastUtil.showShort("获取图片失败");
            }
        }
    }

    private void compressPic(List<String> picList) {
        // Resets the per-batch state so leftovers from an earlier pick are not counted.
        mPicNum = 0;
        mPicPathList.clear();
        mStopRenameProcess = false;
        // Cancelling the dialog stops any copy threads and ends the page's request with no files.
        showLoadingDialog("图片处理中...", () -> {
            mStopRenameProcess = true;
            answerPicCallbackWithNull();
        });
        new LubanHelper(mContext)
                .setPicList(picList)
                .setMaxSize(1024)
                .setCatchPath(LocalData.getStoreDir())
                .setOnCompressFinishListener((newPicList, failNumber) -> {
                    // If compression yields no files, the page gets null and the dialog closes.
                    if (newPicList == null || newPicList.size() == 0) {
                        dismissLoadingDialog();
                        answerPicCallbackWithNull();
                        return;
                    }
                    judgeContainsChinese(newPicList);
                })
                .compressPic();
    }

    /**
     * Sets the expected count, then adds plain paths at once and hands Chinese-named ones to copy
     * threads. Whichever addition reaches the count delivers the batch. For example, with three
     * files and one Chinese name, the two plain paths bring the size to 2, and the copy thread
     * adds the third and posts delivery to the UI thread. Copied files are therefore appended
     * after the plain ones.
     */
    private void judgeContainsChinese(List<File> picFileList) {
        mPicNum = picFileList.size();
        for (File picFile : picFileList) {
            String picPath = picFile.getAbsolutePath();

            if (StringUtil.isContainChinese(picPath)) {
                LogUtil.d("TAG", "包含中文字符的图片路径：" + picPath);
                renamePicPath(picPath);
            } else {
                boolean complete;
                synchronized (mPicPathList) {
                    mPicPathList.add(picPath);
                    complete = mPicPathList.size() == mPicNum;
                }
                // When no path needs renaming, the last loop pass delivers on the UI thread
                // directly.
                if (complete) {
                    providePicToH5(getPicFileList());
                }
            }
        }
    }

    /**
     * Builds File objects in the order the paths were added, not the order they were picked.
     */
    private List<File> getPicFileList() {
        List<File> picFileList = new ArrayList<>();
        for (String picPath : mPicPathList) {
            File file = new File(picPath);
            picFileList.add(file);
        }
        return picFileList;
    }

    private void renamePicPath(String oldPicPath) {
        // Each renamed file gets its own thread, and the original file is left in place.
        new Thread(() -> {
            long time1 = System.currentTimeMillis();
            // New name is store dir + current millis + the copy thread's id + the original extension, e.g.
            // "a/图.png" becomes storeDir + "<millis>_<id>.png"; a path without a dot gets no extension.
            int dotIndex = oldPicPath.lastIndexOf(".");
            String newPicPath = LocalData.getStoreDir() + System.currentTimeMillis() + "_" + Thread.currentThread().getId() + (dotIndex >= 0 ? oldPicPath.substring(dotIndex) : "");
            try {
                // Copies in 1024-byte chunks and stops early once cancelled; try-with-resources
                // closes both streams either way.
                try (InputStream input = new FileInputStream(new File(oldPicPath));
                     OutputStream output = new FileOutputStream(new File(newPicPath))) {
                    byte[] buf = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = input.read(buf)) > 0 && !mStopRenameProcess) {
                        output.write(buf, 0, bytesRead);
                    }
                }
                // After a cancel, the partial copy is not recorded and nothing is delivered.
                if (!mStopRenameProcess) {
                    long time2 = System.currentTimeMillis();
                    LogUtil.d("TAG", "中文字符路径转图片存耗时：" + (time2 - time1) * 1.0f / 1000 + "秒");
                    boolean complete;
                    synchronized (mPicPathList) {
                        mPicPathList.add(newPicPath);
                        complete = mPicPathList.size() == mPicNum;
                    }
                    if (complete) {
                        // Delivery touches the dialog and the WebView callback, so it is posted to
                        // the UI thread.
                        runOnUiThread(() -> providePicToH5(getPicFileList()));
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Any copy failure closes the dialog and ends the request with null, even if other
                // files in the batch succeeded.
                runOnUiThread(this::dismissLoadingDialog);
                runOnUiThread(this::answerPicCallbackWithNull);
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(this::dismissLoadingDialog);
                runOnUiThread(this::answerPicCallbackWithNull);
            }
        }).start();
    }

    /**
     * Closes the loading dialog, converts the files to URIs and answers the pending callback,
     * preferring the newer one.
     */
    private void providePicToH5(List<File> newPicList) {
        dismissLoadingDialog();

        Uri[] uris = new Uri[newPicList.size()];

        for (int i = 0; i < newPicList.size(); ++i) {
            File file = newPicList.get(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uris[i] = getProviderUri(file.getAbsolutePath());
            } else {
                uris[i] = Uri.fromFile(file);
            }
        }

        if (mValueCallback != null) {//5.0以上
            mValueCallback.onReceiveValue(uris);
            mValueCallback = null;
        } else if (mValueCallbackLess5 != null) {//5.0以下
            // The older callback takes one URI, so only the first file is passed.
            mValueCallbackLess5.onReceiveValue(uris[0]);
            mValueCallbackLess5 = null;
        }
    }

    /**
     * Answers whichever callbacks are pending with null and clears them. A WebView will not open a
     * new file chooser while an earlier callback is still unanswered.
     */
    private void answerPicCallbackWithNull() {
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
        if (mValueCallbackLess5 != null) {
            mValueCallbackLess5.onReceiveValue(null);
            mValueCallbackLess5 = null;
        }
    }

    private Uri getProviderUri(String uriStr) {
        String appPackageName = "com.dallavan.ydhlwyy.pub";
        return FileProvider.getUriForFile(mContext, appPackageName + ".provider", new File(uriStr));
    }

    private void setClick() {
        // The toolbar back arrow steps back through web history before it closes the page.
        mToolbar.setNavigationOnClickListener(view -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    /**
     * Chat mode runs the same permission chain but ends in the audio permission step instead of
     * the picker. The file chooser clears the flag again.
     */
    protected void checkChatPermission() {
        mIsCheckChatPermission = true;
        checkCameraPermissions();
    }

    /**
     * Creates ChatHelper once and reuses it on later grants, refreshing its order info each time.
     */
    private void checkRecordAudioPermission() {
        CheckPermissionHelper.getInstance().setOnRecordAudioPermissionGrantedListener(() -> {
            if (mChatHelper == null) {
                mChatHelper = new ChatHelper(this);
            }
            mChatHelper.setOrderInfoVo(mOrderInfo);
            mChatHelper.checkLocalIMUserInfo();
        }).checkRecordAudioPermissions(BasePayWebActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the shared helper so the grant listeners set above fire.
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key likewise goes back in web history first and only then falls
        // through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Return true to handle the URL in the app and stop the WebView from loading it.
     */
    protected abstract boolean handleUri(Uri uri);

    @Override
    public void onDestroy() {
        // Destroys the WebView before the superclass teardown, then clears all app WebView cookies
        // so the next page starts with no session.
        mWebView.destroy();
        super.onDestroy();

        // The sync manager must exist before the cookie manager is used on older platform
        // versions.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
