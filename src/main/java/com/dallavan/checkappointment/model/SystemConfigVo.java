/*
 * Holds one key/value pair of module parameters as plain strings, with no parsing or validation.
 */
package com.dallavan.checkappointment.model;

/**
 * 模块的系统参数
 */
public class SystemConfigVo {
    private String parameterKey;
    /**
     * It is null until set, so any typed value must be parsed by whoever reads it.
     */
    private String parameterValue;

    public String getParameterKey() {
        return parameterKey;
    }

    public void setParameterKey(String parameterKey) {
        this.parameterKey = parameterKey;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }
}
