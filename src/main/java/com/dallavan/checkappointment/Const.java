package com.dallavan.checkappointment;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块内共享的值
 */
public class Const {
    /**
     * 系统参数（queryExPropertyData），parameterKey -> parameterValue
     */
    public static Map<String, String> systemConfigMap = new HashMap<>();
    /**
     * 当前流程的患者类型：1 门诊，2 住院
     */
    public static int patientType;
}
