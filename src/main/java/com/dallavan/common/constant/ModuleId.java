/*
 * Holds fixed six-character string codes that identify app modules as public constants; the class
 * has no state or behaviour of its own.
 */
package com.dallavan.common.constant;

/**
 * 各个模块的Id
 */

public class ModuleId {

    public static final String RECHARGE = "002000";//充值
    public static final String SIGN_TICKET = "004000";//取号
    /**
     * 复诊用药推荐的模块id
     */
    public static final String REVIEW_MEDICATION = "028000";//复诊用药推荐


    public static final String CLOUD_CLINIC = "018000";//云诊室
    /**
     * 预约的模块id
     */
    public static final String APPOINTMENT = "001000";//预约
}
