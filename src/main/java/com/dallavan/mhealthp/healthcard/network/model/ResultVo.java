/*
 * Mutable parse result whose statue defaults to 3 (ERROR) until parser sets it.
 */
package com.dallavan.mhealthp.healthcard.network.model;

public class ResultVo {
    /**
     * 网络状态
     */
    public int statue = 3;
    /**
     * 数据
     */
    public String data;
    /**
     * 描述信息
     */
    public String msg;
    /**
     * 除data外其他数据结构
     */
    public String properties;
    /**
     * 后台状态码
     */
    public int code;

    /**
     * Tests the server code rather than statue.
     */
    public boolean isSuccess() {
        return code == ResultStatue.SUCCESS;
    }
}
