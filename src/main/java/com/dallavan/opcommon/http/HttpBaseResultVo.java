/*
 * The response envelope for ResultConverter: body stands in when data is null, and msg when
 * message is null.
 */
package com.dallavan.opcommon.http;

import com.dallavan.common.model.BaseHttpResultVo;

/**
 * 返回结构体：内容在data或body，说明在message或msg
 */
public class HttpBaseResultVo extends BaseHttpResultVo {
    public String body;
    public String msg;
}
