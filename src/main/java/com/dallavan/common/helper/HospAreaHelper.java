/*
 * Fetches the hospital-area list from the server behind a loading dialog and hands it to one
 * registered listener. A single shared instance holds that listener, so a caller first registers
 * it with setOnQueryHospAreaSuccessListener and then calls queryHospAreaList. The network success
 * callback passes the raw data string to queryHospAreaSuccess, which parses it into a list of
 * HospAreaVo. A null data string, an empty field, a null parse or a JSONException ends in the same
 * short toast, and the listener is not called.
 */
package com.dallavan.common.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HospAreaHelper {
    /**
     * Created lazily in getInstance with no locking, so there is one instance only as long as
     * getInstance is called from a single thread.
     */
    private static HospAreaHelper instance;
    /**
     * Only one listener is kept. A later set replaces the earlier one, and the shared instance
     * keeps a reference to it until it is replaced.
     */
    private OnQueryHospAreaSuccessListener mOnQueryHospAreaSuccessListener;

    private HospAreaHelper() {
    }

    public static HospAreaHelper getInstance() {
        if (instance == null) {
            instance = new HospAreaHelper();
        }
        return instance;
    }

    /**
     * 查询院区数据
     *
     * @param activity
     */
    public void queryHospAreaList(final BaseLoadingActivity activity) {
        NetworkTask networkTask = new NetworkTask();
        // Cancelling the dialog cancels the request, and onFinish dismisses the dialog when the
        // request ends.
        activity.showLoadingDialog(networkTask::cancel);
        networkTask
                .setUrl("news/getHosptialInfo")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .onSuccess((msg, data, extra) -> queryHospAreaSuccess(data))
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(activity::dismissLoadingDialog)
                .post(activity);
    }

    private void queryHospAreaSuccess(String data) {
        if (data == null) {
            ToastUtil.showShort("未查询到院区数据");
            return;
        }
        try {
            // getString throws when the key is absent. The catch below prints the trace and shows
            // the same toast in that case.
            String hospitalInfo = new JSONObject(data).getString("hosptialInfo");
            if (TextUtils.isEmpty(hospitalInfo)) {
                ToastUtil.showShort("未查询到院区数据");
                return;
            }
            List<HospAreaVo> list;
            // The field may hold either a JSON array or a single object. A single object is
            // wrapped in a one-element list so the listener always receives a list:
            // "[{...},{...}]" gives two items and "{...}" gives one.
            if (hospitalInfo.startsWith("[")) {
                list = JSON.parseArray(hospitalInfo, HospAreaVo.class);
                if (list == null || list.size() == 0) {
                    ToastUtil.showShort("未查询到院区数据");
                    return;
                }
            } else {
                HospAreaVo hospAreaVo = JSON.parseObject(hospitalInfo, HospAreaVo.class);
                if (hospAreaVo == null) {
                    ToastUtil.showShort("未查询到院区数据");
                    return;
                }
                list = new ArrayList<>();
                list.add(hospAreaVo);
            }
            // If no listener is set, a successful parse is dropped without any message.
            if (mOnQueryHospAreaSuccessListener != null) {
                mOnQueryHospAreaSuccessListener.querySuccess(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showShort("未查询到院区数据");
        }
    }

    public HospAreaHelper setOnQueryHospAreaSuccessListener(OnQueryHospAreaSuccessListener onQueryHospAreaSuccessListener) {
        mOnQueryHospAreaSuccessListener = onQueryHospAreaSuccessListener;
        return this;
    }

    public interface OnQueryHospAreaSuccessListener {
        void querySuccess(List<HospAreaVo> list);
    }
}
