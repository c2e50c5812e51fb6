/*
 * Checks the server for a newer app build and shows either an update prompt or a "latest version"
 * notice. getServerVersionCode posts the installed version code as a form request. On success it
 * parses the JSON reply into the shared mUpdateInfoVo, which the dialog methods then read.
 * Choosing "update" starts a force or optional download thread and sets the global downloading
 * flag. The constructor's activity must be a BaseLoadingActivity, because the finish and button
 * handlers cast it to dismiss or show its loading dialog.
 */
package com.dallavan.update;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.AppInfoUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.network.NetworkTask;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class CheckUpdateHelper {


    /**
     * Last parsed server reply, set on each successful request and read by showUpdateDialog and
     * its button handlers.
     */
    private UpdateInfoVo mUpdateInfoVo;
    private NetworkTask mNetworkTask;
    private RxAppCompatActivity mActivity;

    public CheckUpdateHelper(RxAppCompatActivity activity) {
        mActivity = activity;
        mNetworkTask = new NetworkTask();
    }

    /**
     * The request is posted through the passed activity, while version lookups, dialogs and the
     * loading-dialog cast use the constructor's activity.
     */
    public void getServerVersionCode(RxAppCompatActivity activity, final boolean isFromMain) {
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("version").addParameter("appcode", "android_pub")
                .addParameter("appversion", AppInfoUtil.getVersionCode(mActivity) + "")
                .onSuccess((msg, data, extra) -> {
                    mUpdateInfoVo = JSON.parseObject(data, UpdateInfoVo.class);
                    if (mUpdateInfoVo != null) {
                        // A reply lacking either a download URL or a description counts as "no
                        // update", so the update dialog always has both.
                        if (TextUtils.isEmpty(mUpdateInfoVo.appurl) || TextUtils.isEmpty(mUpdateInfoVo.des)) {
                            showNoUpdateDialog(isFromMain);
                            return;
                        }
                        showUpdateDialog();
                    } else {
                        showNoUpdateDialog(isFromMain);
                    }
                }).onFail((code, msg) -> ToastUtil.showShort(msg))
                .onFinish(() -> ((BaseLoadingActivity) mActivity).dismissLoadingDialog())
                .post(activity);
    }

    /**
     * 无需更新
     *
     * @param isFromMain 首页调用隐藏"已是最新版"提示
     */
    private void showNoUpdateDialog(boolean isFromMain) {
        // From the home screen a no-update result stays silent; otherwise a dismissable dialog
        // shows the current version name.
        if (!isFromMain) {
            String versionName = AppInfoUtil.getVersionName(mActivity);
            String content = "当前版本:" + versionName + ",\n" + "已是最新版,无需更新!";
            new CustomDialog.Builder(mActivity)
                    .setContent(content)
                    .setCancelable(true)
                    .setConfirmTextColor(ContextCompat.getColor(mActivity, R.color.main))
                    .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        }
    }

    /**
     * 需要更新
     */
    private void showUpdateDialog() {
        String versionName = AppInfoUtil.getVersionName(mActivity);
        StringBuilder builder = new StringBuilder();
        builder.append("当前版本:").append(versionName).append("\n").append("发现新版本:").append("\n");
        if (mUpdateInfoVo.des != null) {
            // The server description carries literal backslash-n pairs, which become real line
            // breaks, so "fix A\nfix B" shows as two lines.
            builder.append(StringUtil.replaceAll(mUpdateInfoVo.des, "\\n", "\n")).append("\n");
        }
        builder.append("是否更新?");
        CustomDialog.Builder b = new CustomDialog.Builder(mActivity);
        b.setContent(builder.toString());
        b.setCancelable(false);
        b.setConfirmTextColor(ContextCompat.getColor(mActivity, R.color.main));
        // The name is a fixed prefix plus the server's appversion plus ".apk". The download thread
        // resumes into an existing file of that name, so a repeat of the same version reuses it.
        String fileName = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04bd\u053a_" + mUpdateInfoVo.appversion + ".apk";
        // A forced update gets no negative button and is not cancelable, so the only way out is to
        // start the download.
        if (mUpdateInfoVo.isForceUpdate()) {
            //强制更新
            b.setPositiveButton("更新", (dialog, which) -> {
                dialog.dismiss();
                ((BaseLoadingActivity) mActivity).showLoadingDialog();
                new ForceUpdateThread(mActivity, mUpdateInfoVo.appurl, fileName).start();
                // The thread clears this flag when the download completes, fails or finds the file
                // already whole.
                BaseVariable.mIsDownLoadingUpdate = true;
            });
        } else {
            b.setPositiveButton("更新", (dialog, which) -> {
                dialog.dismiss();
                ((BaseLoadingActivity) mActivity).showLoadingDialog();
                new OptionUpdateThread(mActivity, mUpdateInfoVo.appurl, fileName).start();
                BaseVariable.mIsDownLoadingUpdate = true;
            });
            b.setNegativeButton("暂不更新", (dialog, which) -> dialog.dismiss());
        }
        // Showing nothing on a finishing activity avoids attaching a window to an activity that is
        // going away.
        if (!mActivity.isFinishing()) {
            b.create().show();
        }
    }
}
