/*
 * Downloads an update APK on a background thread, resuming from whatever part of the file is
 * already stored, and hands the finished file to InstallApkHelper. downLoadFile first asks for the
 * total size with a separate GET. It then requests the remaining bytes with a Range header, writes
 * them at the resume offset and posts progress to a dialog on the UI thread. The shared
 * BaseVariable.mIsDownLoadingUpdate flag is cleared when the download ends. isStopped and
 * isCancelable are overridable hooks; here both return false, so the download runs to the end and
 * the dialog cannot be dismissed.
 */
package com.dallavan.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 强制更新的下载线程
 */

public class ForceUpdateThread extends Thread {

    /**
     * These views are created on the UI thread by showDownLoadDialog and later changed from this
     * thread through runOnUiThread; updateProgress relies on them existing.
     */
    private TextView mProgressTV;
    private ProgressBar mProgressBar;
    private Dialog mDialog;
    private TextView mPromptTv;
    private Activity mActivity;
    private String mDownLoadUrl;
    //下载文件的名字
    private String mFileName;

    public ForceUpdateThread(Activity mActivity, String downUrl, String mFileName) {
        this.mActivity = mActivity;
        this.mDownLoadUrl = downUrl;
        this.mFileName=mFileName;
    }

    @Override
    public void run() {
        super.run();
        downLoadFile();
    }

    private void downLoadFile() {
        InputStream is = null;
        // Bytes already on disk, used as the resume offset; 0 when the file is absent.
        long range = 0;
        RandomAccessFile raf = null;
        String downLoadPath = LocalData.getStoreDir();
        File file = new File(downLoadPath + mFileName);
        if (file.exists()) {
            range = file.length();
        }
        try {
            // Network errors throw to the catch below; a non-success response yields 0.
            long contentLength = getContentLength(mDownLoadUrl);
            mActivity.runOnUiThread(() -> ((BaseLoadingActivity) mActivity).dismissLoadingDialog());

            // Zero means the size request failed or the body is empty; no progress dialog exists
            // yet, so only the toast appears.
            if (contentLength == 0) {
                BaseVariable.mIsDownLoadingUpdate = false;
                mActivity.runOnUiThread(() -> {
                    if (null != mDialog && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    ToastUtil.showShort("下载失败");
                });
                return;
            }

            //存储在本地的大小与服务端的一毛一样
            if (contentLength == range) {
                BaseVariable.mIsDownLoadingUpdate = false;
                InstallApkHelper.getInstance().installApk(mActivity,file);
                return;
            }

            // A length of -1 (not declared) shows 0% until the download ends.
            final int progress = contentLength > 0 ? (int) ((range * 100) / contentLength) : 0;
            mActivity.runOnUiThread(() -> showDownLoadDialog(progress));

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + range + "-")//断点续传需要添加的header
                    .url(mDownLoadUrl)
                    .build();

            Response response = client.newCall(request).execute();
            if (null != response) {
                ResponseBody body = response.body();
                if (null != body) {  //拿到字节流

                    is = body.byteStream();
                    raf = new RandomAccessFile(file, "rw");
                    // Any status other than 206 means the server ignored the range and sent the
                    // whole file, so the stored bytes are discarded and writing restarts at offset
                    // 0.
                    if (response.code() != 206) {
                        range = 0;
                        raf.setLength(0);
                    }
                    raf.seek(range);

                    int len = 0;
                    byte[] buffer = new byte[1024];
                    int loadLength = 0;

                    long oldTime = System.currentTimeMillis();
                    while (!isStopped() && (len = is.read(buffer)) != -1) {
                        loadLength += len;
                        raf.write(buffer, 0, len);

                        // Progress counts resumed plus new bytes: range 1,000,000 plus loadLength
                        // 1,500,000 of 5,000,000 gives 50.
                        int progress1 = contentLength > 0 ? (int) (((loadLength + range) * 100) / contentLength) : 0;
                        long newTime = System.currentTimeMillis();
                        // UI updates are throttled to one per 1.2 seconds, but 100 always passes
                        // so installation is triggered inside the loop.
                        if (newTime - oldTime >= 1200 || progress1 == 100) {
                            oldTime = newTime;
                            updateProgress(progress1);

                            if (progress1 == 100) {
                                BaseVariable.mIsDownLoadingUpdate = false;
                                // The short pause gives the posted 100% update time to appear
                                // before the installer opens.
                                SystemClock.sleep(200);
                                InstallApkHelper.getInstance().installApk(mActivity,file);
                            }
                        }
                    }
                    // With an undeclared length, progress stays 0 inside the loop, so completion
                    // is detected by the end of the stream instead.
                    if (contentLength < 0 && len == -1) {
                        updateProgress(100);
                        BaseVariable.mIsDownLoadingUpdate = false;
                        InstallApkHelper.getInstance().installApk(mActivity,file);
                    }
                    body.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A network or file error clears the flag, closes the loading and progress dialogs and
            // shows the exception message.
            BaseVariable.mIsDownLoadingUpdate = false;
            mActivity.runOnUiThread(() -> {
                ((BaseLoadingActivity) mActivity).dismissLoadingDialog();
                ToastUtil.showShort(e.getMessage());
                if (null != mDialog) {
                    mDialog.dismiss();
                }
            });
        } finally {
            // Closing in finally releases the file and stream on every path, including the early
            // returns.
            try {
                if (raf != null) {
                    raf.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 更新进度条的方法
     */
    @SuppressLint("SetTextI18n")
    private void updateProgress(int progress1) {
        // Called from the download thread, so view changes are posted to the UI thread.
        mActivity.runOnUiThread(() -> {
            mProgressTV.setText(progress1 + "%");
            mProgressBar.setProgress(progress1);

            if (progress1 == 100) {
                mPromptTv.setText("下载完成");
            }
        });
    }


    @SuppressLint("SetTextI18n")
    private void showDownLoadDialog(int progress) {
        mDialog = new Dialog(mActivity, R.style.CustomDialog);
        View inflate = View.inflate(mActivity, R.layout.update_dialog_force_update, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ResUtil.getDp(R.dimen.dp_300), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(inflate, layoutParams);

        mPromptTv = (TextView) inflate.findViewById(R.id.prompt_tv);
        mProgressBar = (ProgressBar) inflate.findViewById(R.id.progress_bar);
        mProgressTV = (TextView) inflate.findViewById(R.id.progress_tv);
        mProgressTV.setText(progress + "%");
        mProgressBar.setProgress(progress);
        // Cancelability comes from the hook so a subclass can let the user close the dialog.
        mDialog.setCancelable(isCancelable());
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 强制更新不停止下载，进度框不能关闭；可选更新（OptionUpdateThread）可以
     */
    protected boolean isStopped() {
        // Checked before each buffer read; returning true ends the loop and leaves a partial file
        // that a later run can resume from.
        return false;
    }

    protected boolean isCancelable() {
        return false;
    }

    /**
     * 获取下载文件的大小
     *
     * @param downloadUrl
     *            下载文件地址
     * @return contentLength
     * @throws IOException
     */
    private long getContentLength(String downloadUrl) throws IOException {
        // Sends a full GET only to read the declared body length, closing the body unread. The
        // result is -1 when the server declares no length and 0 when the response is not
        // successful.
        long contentLength = 0;
        OkHttpClient client = new OkHttpClient();//创建OKHttpClient对象

        Request request = new Request.Builder().url(downloadUrl).build();

        //创建一个call对象，参数就是Request请求对象
        Response response = client.newCall(request).execute();//execute 表示 同步方式，使用异步用enqueue()
        //请求执行成功
        if(response.isSuccessful()){
            ResponseBody body = response.body();
            if (body != null) {
                contentLength = body.contentLength();
                body.close();
            }
        }
        response.close();
        return contentLength;
    }
}
