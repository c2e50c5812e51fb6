/*
 * Loads system configuration parameters from the server and caches them in the shared maps on
 * BaseVariable. Module results are keyed by module id in moduleConfigMap, and single parameters
 * are keyed by parameter key in keyConfigMap, before an optional callback runs. A lookup by key
 * first stores the given default under that key, so readers of keyConfigMap see the default until
 * the server answers with a parsed object. Requests are posted with the given activity. The module
 * query has no failure handler, so its callback is not called when the request fails.
 */
package com.dallavan.common.helper;

import com.alibaba.fastjson.JSON;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.callback.QuerySystemParamsCallback;
import com.dallavan.common.callback.SystenConfigCallback;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.annotations.Nullable;

import java.util.List;

public class SystemConfigUtil {
    /**
     * 根据模块id获取模块内全部系统配置
     *
     * @param activity
     * @param moduleId
     */
    public static void getSystemConfigByModuleId(final RxAppCompatActivity activity, final String moduleId, final @Nullable SystenConfigCallback callback) {
        new NetworkTask()
                .setUrl("auth/sysParameter/getSysParameterList")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("moduleId", moduleId)
                .onSuccess((msg, data, extra) -> {
                    List<SystemConfigVo> list = JSON.parseArray(data, SystemConfigVo.class);
                    if (list != null) {
                        // The whole list replaces any earlier list for the same module id. A null
                        // parse leaves the cache unchanged and skips the callback.
                        BaseVariable.moduleConfigMap.put(moduleId, list);
                        if (callback != null) {
                            callback.onGetConfigSuccess(list);
                        }
                    }
                })
                .post(activity);
    }

    /**
     * 根据key获取单个系统配置
     *
     * @param activity
     * @param parameterKey
     */
    public static void getSystemConfigByKey(final RxAppCompatActivity activity, final String parameterKey, final String defaultParameterValue) {
        // Delegates with a null callback, so only the keyConfigMap cache is updated.
        getSystemConfigByKey(activity, parameterKey, defaultParameterValue, null);
    }

    /**
     * 根据key获取单个系统配置
     *
     * @param activity
     * @param parameterKey
     */
    public static void getSystemConfigByKey(final RxAppCompatActivity activity, final String parameterKey, final String defaultParameterValue, final @Nullable QuerySystemParamsCallback callback) {
        // The default is stored synchronously, before the request is sent. Code that reads
        // keyConfigMap right after this call gets a config whose only set field is parameterValue.
        SystemConfigVo config = new SystemConfigVo();
        config.parameterValue = defaultParameterValue;
        BaseVariable.keyConfigMap.put(parameterKey, config);
        new NetworkTask()
                .setUrl("auth/sysParameter/getSysParameter")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("parameterKey", parameterKey)
                .onSuccess((msg, data, extra) -> {
                    SystemConfigVo configVo = JSON.parseObject(data, SystemConfigVo.class);
                    if (configVo != null) {
                        // A parsed server result overwrites the default entry entirely. After a
                        // failure or a null parse, the default stays cached, and only a failure
                        // reaches the callback, through queryFailed.
                        BaseVariable.keyConfigMap.put(parameterKey, configVo);
                        if (callback != null) {
                            callback.querySuccess(configVo);
                        }
                    }
                })
                .onFail((code, msg) -> {
                    if (callback != null) {
                        callback.queryFailed(msg);
                    }
                })
                .post(activity);
    }
}
