/*
 * Supplies the health-card module's settings to BaseNetworkTask: the base URL and login headers
 * from the HcardConfig singleton, both calls through ApiService, and a parse step that turns
 * ResultParserUtil's ResultVo into a Result.
 */
package com.dallavan.mhealthp.healthcard.network;

import com.dallavan.http.task.BaseNetworkTask;
import com.dallavan.mhealthp.healthcard.HcardConfig;
import com.dallavan.mhealthp.healthcard.HcardConstant;
import com.dallavan.mhealthp.healthcard.network.model.ResultStatue;
import com.dallavan.mhealthp.healthcard.network.model.ResultVo;

import io.reactivex.Observable;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;
import retrofit2.Retrofit;

/**
 * 电子健康卡的网络请求：地址和token取自HcardConfig，掉线时发出HcardSSOLoginEvent（ResultParserUtil）
 */
public class NetworkTask extends BaseNetworkTask<NetworkTask> {

    @Override
    protected String getBaseUrl() {
        return HcardConfig.getInstance().getHttpUrl();
    }

    @Override
    protected void addLoginHeaders(TreeMap<String, Object> headers) {
        // A null token is sent as an empty string instead of being left out.
        String token = HcardConfig.getInstance().getToken() == null ? "" : HcardConfig.getInstance().getToken();
        // JKCS projects send only the token, under HcardConstant.ACCESS_TOKEN; every other project
        // sends "token" and "sn", and a null sn also becomes an empty string.
        if (HcardConfig.getInstance().getProjectType() == HcardConfig.ProjectType.JKCS) {
            headers.put(HcardConstant.ACCESS_TOKEN, token);
        } else {
            headers.put("token", token);
            headers.put("sn", HcardConfig.getInstance().getSn() == null ? "" : HcardConfig.getInstance().getSn());
        }
    }

    @Override
    protected Observable<String> post(Retrofit retrofit, String url, TreeMap<String, Object> headers, RequestBody body) {
        // A new ApiService proxy is created from the cached Retrofit on each call.
        return retrofit.create(ApiService.class).post(url, headers, body);
    }

    @Override
    protected Observable<String> upload(Retrofit retrofit, String url, Map<String, RequestBody> files, Map<String, Object> params) {
        return retrofit.create(ApiService.class).uploadPic(url, files, params);
    }

    @Override
    protected Result parse(String body) {
        ResultVo resultVo = ResultParserUtil.getInstance().parser(body);
        Result result = new Result();
        // Success depends only on statue equalling ResultStatue.SUCCESS; the same statue value
        // also becomes the code, so onFail receives the statue itself.
        result.success = resultVo.statue == ResultStatue.SUCCESS;
        result.code = resultVo.statue;
        result.msg = resultVo.msg;
        result.data = resultVo.data;
        result.properties = resultVo.properties;
        return result;
    }
}
