/*
 * Builds and sends signed POST requests through the shared RetrofitClient and reports the parsed
 * result to callbacks. A caller chains setUrl, the three header setters, addParameter and the
 * onSuccess, onFail and onFinish listeners, then calls post. post builds the gateway headers,
 * including an MD5 signature over the app id, timestamp, parameters and secret, and queues the
 * call. It then clears the app id, sp id and secret, so these must be set again before every post.
 * Response bodies are parsed by ResultParserUtil and routed to success or fail, followed by
 * finish.
 */
package com.dallavan.video_base.network;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.dallavan.video_base.network.model.ResultVo;
import com.dallavan.video_base.util.Base64Util;
import com.dallavan.baselib.util.MD5;

import java.net.SocketTimeoutException;
import java.util.TreeMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkTask {
    private static final String GW_APP = "X-Hcp-GwApp";
    private static final String APP_ID = "X-Hcp-AppId";
    private static final String TIME_STAMP = "X-Hcp-Timestamp";
    private static final String SIGN = "X-Hcp-Sign";


    private String mUrl;

    //header
    private String mAppId;
    private String mSpId;
    private String mSecret;

    /**
     * Kept sorted by key; it is replaced by a fresh map on the first addParameter after
     * construction or after a post.
     */
    private TreeMap<String, String> mParameterMap = new TreeMap<>();
    private Call<String> mStringCall;

    /**
     * Stays true until the first addParameter of a request; enqueue sets it back to true so the
     * next request starts a new map.
     */
    private boolean isNewTask = true;

    /**
     * 设置url
     *
     * @param url url
     * @return task
     */
    public NetworkTask setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    /**
     * 设置header
     *
     * @param appId appId
     * @return task
     */
    public NetworkTask setHeaderAppId(String appId) {
        this.mAppId = appId;
        return this;
    }

    /**
     * 设置header
     *
     * @param spId spId
     * @return this
     */
    public NetworkTask setHeaderSpId(String spId) {
        this.mSpId = spId;
        return this;
    }

    /**
     * 设置header
     *
     * @param secret secret
     * @return this
     */
    public NetworkTask setHeaderSecret(String secret) {
        this.mSecret = secret;
        return this;
    }

    /**
     * 填入请求参数
     *
     * @param key   key
     * @param value value
     * @return this
     */
    public NetworkTask addParameter(String key, String value) {
        if (isNewTask) {
            this.mParameterMap = new TreeMap<>();
            isNewTask = false;
        }
        // Empty or null keys are dropped, and a null value is stored as an empty string, e.g.
        // addParameter("a", null) stores a="".
        if (!TextUtils.isEmpty(key)) {
            this.mParameterMap.put(key, value == null ? "" : value);
        }

        return this;
    }


    /**
     * 发请求
     */
    public void post() {
        // Any call this task still holds is cancelled before a new one replaces it.
        cancel();

        // Without an app id, sp id and secret, no request is made and no listener fires.
        if (!isHeaderLegal()) {
            Log.e("NetworkTask", "header is not legal");
            return;
        }
        // getHeaderMap runs here, before enqueue clears the header fields, so the signature uses
        // the values set for this request.
        mStringCall = RetrofitClient.getInstance()
                .createBaseApi()
                .post(mUrl, getHeaderMap(), mParameterMap);
        enqueue();
    }


    /**
     * 填充headerMap
     *
     * @return headerMap
     */
    private ArrayMap<String, String> getHeaderMap() {
        // One timestamp serves both the sign and the timestamp header, so the server can recompute
        // the same signature.
        String timeStamp = System.currentTimeMillis() + "";
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put(APP_ID, mAppId);
        headerMap.put(GW_APP, getXHcpGwApp());
        headerMap.put(SIGN, getSign(timeStamp));
        headerMap.put(TIME_STAMP, timeStamp);
        return headerMap;
    }

    /**
     * @param timeStamp ts
     * @return 获取加密方式
     */
    private String getSign(String timeStamp) {
        // The signed string is the app id and timestamp in query form, followed by the parameter
        // map as JSON, with the secret appended directly after it; the MD5 of that string is
        // uppercased.
        String sign = "X-Hcp-AppId=" + mAppId + "&X-Hcp-Timestamp=" + timeStamp + getParamJsonStr() + mSecret;
        return MD5.getMD5(sign).toUpperCase();
    }

    /**
     * @return 获取加密方式
     */
    private String getXHcpGwApp() {
        // The gateway header value is a JSON object holding appId and spId, Base64-encoded through
        // Base64Util.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("appId", mAppId);
        map.put("spId", mSpId);
        JSONObject jsonObject = new JSONObject(map);
        return Base64Util.encrypt(jsonObject.toString());
    }

    /**
     * 将请求参数转换成json字符串
     *
     * @return str
     */
    private String getParamJsonStr() {
        return new JSONObject(mParameterMap).toString();
    }

    /**
     * @return appId , spId, secret是否为空
     */
    private boolean isHeaderLegal() {
        return !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mSpId)
                && !TextUtils.isEmpty(mSecret);
    }

    /**
     * 请求计划
     */
    private void enqueue() {
        mStringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // HTTP success alone is not enough: only a parsed body with statue 1 reaches
                // onSuccess, and any other statue reports the body's code and msg.
                if (response.isSuccessful()) { //请求成功
                    ResultVo resultVo = ResultParserUtil.getInstance().parser(response.body());
                    if (resultVo != null) {
                        if (resultVo.statue == 1) {
                            if (mSuccessListener != null) {
                                mSuccessListener.onSuccess(resultVo.msg, resultVo.data, resultVo.properties);
                            }
                        } else if (mFailListener != null) {
                            mFailListener.onFail(resultVo.code, resultVo.msg);
                        }
                    } else if (mFailListener != null) {
                        // Code 2 is used when the parser returns null.
                        mFailListener.onFail(2, "\u89e3\u6790\u5931\u8d25");
                    }
                } else if (mFailListener != null) {
                    // For a non-2xx HTTP status, the code is 0 and the message is the HTTP reason
                    // phrase.
                    mFailListener.onFail(0, response.message());
                }
                // onFinish runs after the success or fail callback on every response.
                if (mFinishListener != null) { //结束请求
                    mFinishListener.onFinish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (mFailListener != null) {//请求失败
                    // Timeouts are told apart from other transport failures; both report code 0.
                    if (t instanceof SocketTimeoutException) {
                        mFailListener.onFail(0, "\u8bf7\u6c42\u8d85\u65f6");
                    } else {
                        mFailListener.onFail(0, "\u8bf7\u6c42\u5931\u8d25");
                    }

                }
                if (mFinishListener != null) { //结束请求
                    mFinishListener.onFinish();
                }

            }
        });
        // This runs right after the call is queued, not when it completes, so the listeners stay
        // set but the headers must be supplied again for the next post.
        isNewTask = true;
        this.mAppId = null;
        this.mSpId = null;
        this.mSecret = null;
    }


    /**
     * 取消请求
     */
    public void cancel() {
        if (mStringCall != null) {
            mStringCall.cancel();
        }
    }


    private NetworkTaskSuccessListener mSuccessListener;
    private NetworkTaskFailListener mFailListener;
    private NetworkTaskFinishListener mFinishListener;

    public interface NetworkTaskSuccessListener {
        void onSuccess(String msg, String data, String properties);
    }

    public interface NetworkTaskFailListener {
        void onFail(int code, String msg);
    }

    public interface NetworkTaskFinishListener {
        void onFinish();
    }

    public NetworkTask onSuccess(NetworkTaskSuccessListener l) {
        this.mSuccessListener = l;
        return this;
    }

    public NetworkTask onFail(NetworkTaskFailListener l) {
        this.mFailListener = l;
        return this;
    }

    public NetworkTask onFinish(NetworkTaskFinishListener l) {
        this.mFinishListener = l;
        return this;
    }
}
