/*
 * Holds shared compile-time constants: integer module ids, string keys and default string values.
 * LocalData uses LOGIN_USER, CHAT_USER, IS_LOGIN, MOBILE, IS_REMIND_MSG and IS_FIRST as storage
 * keys, so changing one of those values leaves any data saved under the old key unreachable.
 */
package com.dallavan.common;

public class BaseConstant {

    /** 系统宫格，模块id */
    public static final int JCYY = 1;
    /**
     * JCYY through DZJKK use the values 1 to 5, with no gaps or repeats among them.
     */
    public static final int CYDY = 2;
    public static final int SSCX = 3;
    public static final int BLFY = 4;
    /** 电子健康卡 */
    public static final int DZJKK = 5;

    /** 预约缴费，类型 */
    public static final String APPOINT_PAY_TYPE = "OA_pay_type";
    /**
     * Each DEFAULT_ constant sits next to the key it pairs with and holds a string, not an int,
     * even where the value looks numeric.
     */
    public static final String DEFAULT_APPOINT_PAY_TYPE = "1";
    /** 预约就诊人是否必须有就诊卡或者病历号 */
    public static final String APPOINT_NEED_JUDGE = "CR_is_have_a_medical_record";
    public static final String DEFAULT_APPOINT_NEED_JUDGE = "0";
    //在线建档
    public static final String ONLINE_CREATE_ARCHIVES = "ol_archivable";

    /** 云门诊，模块id */
    public static final int EVALUATE_TWZX = 1;      //图文咨询
    /**
     * These three ids reuse the values 1 to 3 that JCYY, CYDY and SSCX also hold, so the two
     * groups can only be told apart by context, never by value.
     */
    public static final int EVALUATE_CLOUD = 2;     //云门诊
    public static final int EVALUATE_FZPY = 3;      //复诊配药
    //是否自动推送消息
    public static final String IS_REMIND_MSG = "isRemindMsg";
    //第一次打开app
    public static final String IS_FIRST = "isFirst";
    //是否已经登录
    public static final String IS_LOGIN = "isLogin";
    //登录用户信息
    public static final String LOGIN_USER = "loginUserVo";
    //登录使用的手机号
    public static final String MOBILE = "mobile";
    public static final String EVALUATE_TEMPLATE_ID = "evaluateTemplateId";
    public static final String IS_CLOUD = "isCloud";
    //当提交问诊是区分是哪里过来的
    public static final String SOURCE = "source";
    /** 签到距离限制 */
    public static final String SIGN_DISTANCE = "CI_range_lim";
    public static final String DEFAULT_SIGN_DISTANCE = "1";
    /** 预约是否在线签到 */
    public static final String SIGN_ON_LINE = "CI_IsOnLine";
    public static final String DEFAULT_SIGN_ON_LINE = "0";

    //融云用户信息
    public static final String CHAT_USER  = "chatUserVo";

    //广告页
    public static final String ADVERTISEMENT_URL = "advertisementUrl";
    public static final String ADVERTISEMENT_JSON = "advertisementJson";

    //默认模块Id，预缴费
    public static final String MODULE_ID_PREPAY = "013000";

    public static final String AROUTER_PATH = "AROUTER_PATH";
    public static final String AROUTER_BUNDLE = "AROUTER_BUNDLE";

}
