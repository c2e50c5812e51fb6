/*
 * Posts a request for the schedule dates of a preset hospital area, outpatient or cloud, and
 * routes the result to four optional listeners. Success gets a non-empty parsed list. Empty is
 * called for a null or empty result. Fail gets the error message. Finish comes from the task's
 * finish callback. One shared instance keeps its area, cloud flag and listeners between callers
 * until they are replaced. setHospAreaVo must be called first, since the area code is read without
 * a null check. No toasts are shown, so callers decide what the user sees.
 */
package com.dallavan.appoint.helper;

import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.model.DateVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;

import java.util.List;

/**
 * 查询门诊排班日期列表工具类
 */
public class QueryScheduleDateHelper {
    private NetworkTask mNetworkTask;

    private static QueryScheduleDateHelper instance;

    private HospAreaVo mHospAreaVo;
    /**
     * Chooses outpatientType 2 when true and 1 when false. It stays set from the last setCloud
     * call, even for a different caller.
     */
    private boolean mIsCloud;

    private OnQuerySuccessListener mOnQuerySuccessListener;
    private OnQueryFailListener mOnQueryFailListener;
    private OnQueryEmptyListener mOnQueryEmptyListener;
    private OnQueryFinishListener mOnQueryFinishListener;

    /**
     * Created on the first call and kept in a static field for later calls.
     */
    public static QueryScheduleDateHelper getInstance() {
        if (instance == null) {
            instance = new QueryScheduleDateHelper();
        }
        return instance;
    }

    private QueryScheduleDateHelper() {
        mNetworkTask = new NetworkTask();
    }

    public QueryScheduleDateHelper setCloud(boolean cloud) {
        mIsCloud = cloud;
        return this;
    }

    public QueryScheduleDateHelper setHospAreaVo(HospAreaVo hospAreaVo) {
        mHospAreaVo = hospAreaVo;
        return this;
    }

    /**
     * The argument is passed unchanged to post. The generic type lets callers pass any object
     * here.
     */
    public <T> void queryScheduleDate(T mWeakReference) {
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listScheduleCycle")
                .addParameter("hospitalCode", mHospAreaVo.code)
                .addParameter("outpatientType", mIsCloud ? 2 : 1)
                .onSuccess((msg, data, extra) -> {
                    // A successful request with a null or empty list goes to the empty listener
                    // rather than the fail listener.
                    List<DateVo> dateVoList = JSON.parseArray(data, DateVo.class);
                    if (dateVoList != null && dateVoList.size() > 0) {
                        if (mOnQuerySuccessListener != null) {
                            mOnQuerySuccessListener.querySuccess(dateVoList);
                        }
                    } else {
                        if (mOnQueryEmptyListener != null) {
                            mOnQueryEmptyListener.queryEmpty();
                        }
                    }
                })
                .onFail((code, msg) -> {
                    // Only the message reaches the listener. The code is dropped, and nothing is
                    // shown here.
                    if (mOnQueryFailListener != null) {
                        mOnQueryFailListener.queryFail(msg);
                    }
                })
                .onFinish(() -> {
                    if (mOnQueryFinishListener != null) {
                        mOnQueryFinishListener.queryFinish();
                    }
                })
                .post(mWeakReference);
    }

    public QueryScheduleDateHelper setOnQuerySuccessListener(OnQuerySuccessListener onQuerySuccessListener) {
        mOnQuerySuccessListener = onQuerySuccessListener;
        return this;
    }

    public QueryScheduleDateHelper setOnQueryFailListener(OnQueryFailListener onQueryFailListener) {
        mOnQueryFailListener = onQueryFailListener;
        return this;
    }

    public QueryScheduleDateHelper setOnQueryEmptyListener(OnQueryEmptyListener onQueryEmptyListener) {
        mOnQueryEmptyListener = onQueryEmptyListener;
        return this;
    }

    public QueryScheduleDateHelper setOnQueryFinishListener(OnQueryFinishListener onQueryFinishListener) {
        mOnQueryFinishListener = onQueryFinishListener;
        return this;
    }

    public void cancel() {
        // Cancels the single shared task, whichever caller posted the request.
        mNetworkTask.cancel();
    }


    public interface OnQuerySuccessListener {
        void querySuccess(List<DateVo> dateVoList);
    }

    public interface OnQueryFailListener {
        void queryFail(String error);
    }

    /**
     * Called when the request succeeded but returned no dates, which is kept apart from a failed
     * request.
     */
    public interface OnQueryEmptyListener {
        void queryEmpty();
    }

    public interface OnQueryFinishListener {
        void queryFinish();
    }
}
