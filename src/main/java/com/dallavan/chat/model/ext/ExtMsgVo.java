/*
 * Turns a message's JSON details into a typed value object chosen by contentType.
 */
package com.dallavan.chat.model.ext;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class ExtMsgVo {
    public String details;
    public int contentType;//1-病历、2-记录、3-处方、4-评价
    public int businessType;

    /**
     * Returns Object, so callers must check the type; empty details or an unknown contentType give
     * null, and contentType 3, for example, yields an ExtChufangVo.
     */
    public Object getExtDetailVo() {
        if (TextUtils.isEmpty(details))
            return null;
        switch (contentType) {
            case 1:
                return JSON.parseObject(details, ExtBingliVo.class);
            case 2:
                return JSON.parseObject(details, ExtRecordVo.class);
            case 3:
                return JSON.parseObject(details, ExtChufangVo.class);
            case 4:
                return JSON.parseObject(details, ExtEvaluateDetailVo.class);
            default:
                return null;
        }
    }
}
