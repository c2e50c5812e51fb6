/*
 * Asks the user to confirm cancelling an apply record, and only after the positive button posts a
 * cancel request through one shared NetworkTask, picking the endpoint and service headers by
 * project type. On success it toasts and posts a "BlfyCancelApplySuccessEvent" on the default
 * EventBus so other screens can react. On failure it shows the server message.
 */
package com.dallavan.blfy.util;

import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.network.NetworkTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 取消申请工具类
 *
 */
public class CancelApplyHelper {

    /**
     * The same static task is reused by every cancel call, and the loading dialog's cancel action
     * calls cancel() on it.
     */
    private static NetworkTask mNetworkTask = new NetworkTask();

    /**
     * 取消申请
     *
     * @param activity
     */
    public static void cancelApply(BaseLoadingActivity activity, String applyRecordId) {
        new CustomDialog.Builder(activity)
                .setContent("您确定要取消本次申请吗？")
                .setConfirmTextColor(ContextCompat.getColor(activity, R.color.blfy_main))
                .setPositiveButton("确定", (dialog, which) -> {
                    // The confirm dialog is closed before the request starts, so only the loading
                    // dialog stays on screen.
                    dialog.dismiss();
                    cancel(activity, applyRecordId);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * 取消
     *
     * @param activity
     * @param applyRecordId
     */
    private static void cancel(BaseLoadingActivity activity, String applyRecordId) {
        // If the user dismisses the loading dialog, the in-flight request is aborted through the
        // shared task.
        activity.showLoadingDialog("取消中...", () -> mNetworkTask.cancel());
        // JKCS projects post to a generic "*.jsonRequest" endpoint and pick the service with the
        // X-Service-Id and X-Service-Method headers. Other projects use a dedicated path without
        // those headers.
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/cancel");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "cancelApply");
        }
        mNetworkTask.addParameter("copyApplyRecordId", applyRecordId)
                .onSuccess((msg, data, extra) -> {
                    activity.dismissLoadingDialog();
                    ToastUtil.showShort("取消成功");
                    EventBus.getDefault().post(new Event<>("BlfyCancelApplySuccessEvent"));
                })
                .onFail((code, msg) -> {
                    // On failure no event is posted, so listeners only hear about cancellations
                    // that succeeded.
                    ToastUtil.showLong(msg);
                    activity.dismissLoadingDialog();
                })
                .post(activity);
    }

    /**
     * 判断是否为jkcs项目
     */
    private static boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }
}
