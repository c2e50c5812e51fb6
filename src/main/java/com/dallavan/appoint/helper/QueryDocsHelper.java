/*
 * Posts a doctor-list request for one department of a preset hospital area and routes the outcome
 * to three optional listeners. The success listener gets a non-empty parsed list. The fail
 * listener is called on a request error or an empty result. The finish listener is called from the
 * task's finish callback. One shared instance holds a single NetworkTask, the area and the
 * listeners, so a later caller's setters replace earlier ones. setHospAreaVo must be called before
 * queryDocs, since the area code is read without a null check.
 */
package com.dallavan.appoint.helper;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;

import java.util.List;

/**
 * 查询医生列表工具类
 */
public class QueryDocsHelper {
    /**
     * Built once in the constructor and reused for every query, and also by cancel().
     */
    private NetworkTask mNetworkTask;

    private static QueryDocsHelper instance;
    private HospAreaVo mHospAreaVo;

    private OnQuerySuccessListener mOnQuerySuccessListener;
    private OnQueryFailListener mOnQueryFailListener;
    private OnQueryFinishListener mOnQueryFinishListener;

    /**
     * Created on the first call and kept in a static field, so the area and listeners stay set
     * across screens until replaced.
     */
    public static QueryDocsHelper getInstance() {
        if (instance == null) {
            instance = new QueryDocsHelper();
        }
        return instance;
    }

    private QueryDocsHelper() {
        mNetworkTask = new NetworkTask();
    }

    public void queryDocs(BaseActivity activity, String deptCode, boolean isCloudAppoint) {
        // The doctor code and schedule date are always sent as empty strings.
        String doctorCode = "";
        String scheduleDate = "";

        // outpatientType is 2 when isCloudAppoint is true and 1 otherwise. doctorType is always 0.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listDoctor")
                .addParameter("hospitalCode", mHospAreaVo.code)
                .addParameter("departmentCode", deptCode)
                .addParameter("scheduleDate", scheduleDate)
                .addParameter("doctorCode", doctorCode)
                .addParameter("doctorType", 0)
                .addParameter("outpatientType", isCloudAppoint ? 2 : 1)
                .onSuccess((msg, data, extra) -> {
                    // A null or empty parse result is handled as a failure rather than as success.
                    List<DocVo> docVoList = JSON.parseArray(data, DocVo.class);
                    if (docVoList != null && docVoList.size() > 0) {
                        if (mOnQuerySuccessListener != null) {
                            mOnQuerySuccessListener.querySuccess(docVoList);
                        }
                    } else {
                        if (mOnQueryFailListener != null) {
                            mOnQueryFailListener.queryFail();
                        }
                        // This toast is shown even when no fail listener is set.
                        ToastUtil.showLong("未查询到该医生的排班数据");
                    }
                })
                .onFail((code, msg) -> {
                    // The server message is shown as a toast before the fail listener runs.
                    ToastUtil.showLong(msg);
                    if (mOnQueryFailListener != null) {
                        mOnQueryFailListener.queryFail();
                    }
                })
                .onFinish(() -> {
                    if (mOnQueryFinishListener != null) {
                        mOnQueryFinishListener.queryFinish();
                    }
                })
                .post(activity);
    }

    public void cancel() {
        // Cancels the shared task, whichever caller posted the request.
        mNetworkTask.cancel();
    }

    public QueryDocsHelper setHospAreaVo(HospAreaVo hospAreaVo) {
        mHospAreaVo = hospAreaVo;
        return this;
    }


    public QueryDocsHelper setOnQuerySuccessListener(OnQuerySuccessListener onQuerySuccessListener) {
        mOnQuerySuccessListener = onQuerySuccessListener;
        return this;
    }

    public QueryDocsHelper setOnQueryFailListener(OnQueryFailListener onQueryFailListener) {
        mOnQueryFailListener = onQueryFailListener;
        return this;
    }

    public QueryDocsHelper setOnQueryFinishListener(OnQueryFinishListener onQueryFinishListener) {
        mOnQueryFinishListener = onQueryFinishListener;
        return this;
    }

    public interface OnQuerySuccessListener {
        void querySuccess(List<DocVo> docVoList);
    }

    public interface OnQueryFailListener {
        void queryFail();
    }

    public interface OnQueryFinishListener {
        void queryFinish();
    }
}
