/*
 * Loads the user's shipping address list from the server through one shared instance and reports
 * the outcome through up to four optional listeners. Callers set the listeners they need, then
 * call queryDefaultAddress. A non-empty parsed list goes to the success listener, a null or empty
 * one to the empty listener, and a failure message to the failed listener; the finish listener is
 * hooked to the task's finish callback. Listeners and the network task live on the singleton, so a
 * later caller's setters replace an earlier caller's listeners.
 */
package com.dallavan.address.helper;

import com.alibaba.fastjson.JSON;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.common.network.NetworkTask;

import java.util.List;

public class QueryDefaultAddressHelper {
    private static QueryDefaultAddressHelper instance;
    private OnQuerySuccessListener mOnQuerySuccessListener;
    private OnQueryEmptyListener mOnQueryEmptyListener;
    private OnQueryFailedListener mOnQueryFailedListener;
    private OnQueryFinishListener mOnQueryFinishListener;
    private NetworkTask mNetworkTask;
    private QueryDefaultAddressHelper(){}

    /**
     * Created on the first call and reused afterwards.
     */
    public static QueryDefaultAddressHelper getInstance(){
        if(instance == null){
            instance = new QueryDefaultAddressHelper();
        }
        return instance;
    }

    /**
     * querySuccess always receives at least one address, since null or empty results go to
     * queryEmpty instead. Any listener left unset is simply skipped. The same NetworkTask is
     * reused across calls.
     */
    public void queryDefaultAddress(BaseLoadingActivity activity){
        if(mNetworkTask == null){
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setUrl("auth/shippingAddress/list").setMediaTypes(NetworkTask.MediaTypes.JSON)
                .onSuccess((msg, data, extra) -> {
                    List<AddressVo> addressList = JSON.parseArray(data,AddressVo.class);
                    if(addressList != null && addressList.size()>0){
                        if(mOnQuerySuccessListener != null){
                            mOnQuerySuccessListener.querySuccess(addressList);
                        }
                    }else {
                        if(mOnQueryEmptyListener != null){
                            mOnQueryEmptyListener.queryEmpty();
                        }
                    }
                })
                .onFail((code, msg) -> {
                    if(mOnQueryFailedListener != null){
                        mOnQueryFailedListener.queryFailed(msg);
                    }
                })
                .onFinish(() -> {
                    if(mOnQueryFinishListener != null){
                        mOnQueryFinishListener.queryFinish();
                    }
                }).post(activity);
    }

    /**
     * Cancels the shared task if one was ever created; before the first query it does nothing.
     */
    public void cancel(){
        if(mNetworkTask != null){
            mNetworkTask.cancel();
        }
    }

    public QueryDefaultAddressHelper setOnQuerySuccessListener(OnQuerySuccessListener onQuerySuccessListener) {
        mOnQuerySuccessListener = onQuerySuccessListener;
        return this;
    }

    public QueryDefaultAddressHelper setOnQueryEmptyListener(OnQueryEmptyListener onQueryEmptyListener) {
        mOnQueryEmptyListener = onQueryEmptyListener;
        return this;
    }

    public QueryDefaultAddressHelper setOnQueryFailedListener(OnQueryFailedListener onQueryFailedListener) {
        mOnQueryFailedListener = onQueryFailedListener;
        return this;
    }

    public QueryDefaultAddressHelper setOnQueryFinishListener(OnQueryFinishListener onQueryFinishListener) {
        mOnQueryFinishListener = onQueryFinishListener;
        return this;
    }

    public interface OnQuerySuccessListener{
        void querySuccess(List<AddressVo> data);
    }

    public interface OnQueryEmptyListener{
        void queryEmpty();
    }

    public interface OnQueryFailedListener{
        void queryFailed(String msg);
    }

    public interface OnQueryFinishListener{
        void queryFinish();
    }
}
