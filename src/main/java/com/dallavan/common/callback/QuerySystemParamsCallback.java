/*
 * Callback contract reporting one queried SystemConfigVo on success, or a failure message on
 * failure.
 */
package com.dallavan.common.callback;

import com.dallavan.common.model.SystemConfigVo;

public interface QuerySystemParamsCallback {
    void querySuccess(SystemConfigVo systemConfigVo);

    void queryFailed(String msg);
}
