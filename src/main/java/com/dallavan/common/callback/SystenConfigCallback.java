/*
 * Callback that receives the fetched list of SystemConfigVo entries; it declares a success method
 * only.
 */
package com.dallavan.common.callback;

import com.dallavan.common.model.SystemConfigVo;

import java.util.List;

/**
 * 查询系统参数回调
 */

public interface SystenConfigCallback {
    void onGetConfigSuccess(List<SystemConfigVo> systemConfigs);
}
