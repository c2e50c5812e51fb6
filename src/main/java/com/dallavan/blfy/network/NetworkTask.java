/*
 * Plugs the module's settings into BaseNetworkTask. The base URL and the token and sn login
 * headers are read from BlfyConfig on every call, requests go through ApiService's post and
 * uploadPic, and parse turns each reply body into a Result. A lost session is also reported by an
 * EventBus event posted from inside parse, besides the code carried in the Result.
 */
package com.dallavan.blfy.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.Event;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.http.task.BaseNetworkTask;
import com.dallavan.mhealthp.healthcard.network.ApiService;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;
import retrofit2.Retrofit;

/**
 * 病历复印的网络请求：地址、token和sn取自BlfyConfig，掉线（-500、-501）时发出BlfySSOLoginEvent
 */
public class NetworkTask extends BaseNetworkTask<NetworkTask> {

    @Override
    protected String getBaseUrl() {
        return BlfyConfig.getInstance().getHttpUrl();
    }

    @Override
    protected void addLoginHeaders(TreeMap<String, Object> headers) {
        headers.put("token", BlfyConfig.getInstance().getToken());
        headers.put("sn", BlfyConfig.getInstance().getSn());
    }

    @Override
    protected Observable<String> post(Retrofit retrofit, String url, TreeMap<String, Object> headers, RequestBody body) {
        return retrofit.create(ApiService.class).post(url, headers, body);
    }

    @Override
    protected Observable<String> upload(Retrofit retrofit, String url, Map<String, RequestBody> files, Map<String, Object> params) {
        return retrofit.create(ApiService.class).uploadPic(url, files, params);
    }

    /**
     * 报文 {code, msg|message, data|body, properties}，code 200 成功
     */
    @Override
    protected Result parse(String body) {
        Result result = new Result();
        try {
            JSONObject json = JSON.parseObject(body);
            // A missing code becomes -88, which is not 200, so success stays false.
            result.code = json.containsKey("code") ? json.getIntValue("code") : -88;
            result.msg = json.containsKey("msg") ? json.getString("msg") : json.getString("message");
            // -500 (signed in on another device) and -501 (verification failed) post
            // BlfySSOLoginEvent with a matching prompt to log in again. The Result is still filled
            // in and returned after the post.
            if (result.code == -500 || result.code == -501) {
                EventBus.getDefault().post(new Event<>("BlfySSOLoginEvent",
                        result.code == -500 ? "您的账号在其他设备上登陆，请重新登录" : "账号验证失败，请重新登录!"));
            }
            result.success = result.code == 200;
            result.data = json.containsKey("data") ? json.getString("data") : json.getString("body");
            result.properties = json.getString("properties");
        } catch (Exception e) {
            // Any exception, such as a body that is not valid JSON, resets code to 0 and replaces
            // msg with a parse-failure message.
            result.code = 0;
            result.msg = "数据解析失败";
        }
        return result;
    }
}
