/*
 * Shared constants for the health-card module: request header names, numbered document-type codes,
 * broadcast action strings and the pay platform codes that HcardConfig stores. In the document
 * codes, each group's base value ends in 000 and its parts count up from 001 within the same
 * thousand, as the inline comments name them: 1000 for the user's own ID card, then 2000, 3000 and
 * 4000 for other people's documents.
 */
package com.dallavan.mhealthp.healthcard;

public class HcardConstant {
    /**
     * These three are header name strings. Their values are the literal names written into
     * requests.
     */
    public static final String ACCESS_TOKEN = "X-Access-Token";
    public static final String SERVICE_ID = "X-Service-Id";
    public static final String SERVICE_METHOD = "X-Service-Method";
    public static final String JSONREQUEST = "*.jsonRequest";
    public static final String BLFY_SELF_SFZ = "1000";//本人身份证
    public static final String BLFY_SELF_SFZ_01 = "1001";//本人身份证正面
    public static final String BLFY_SELF_SFZ_02 = "1002";//本人身份证反面
    public static final String BLFY_SELF_SFZ_03 = "1003";//本人身份证手持
    public static final String BLFY_OTHER_SFZ = "2000";//他人身份证
    public static final String BLFY_OTHER_SFZ_01 = "2001";//他人身份证正面
    public static final String BLFY_OTHER_SFZ_02 = "2002";//他人身份证反面
    public static final String BLFY_OTHER_SFZ_03 = "2003";//他人身份证手持
    public static final String BLFY_OTHER_SFZ_04 = "2004";//他人户籍页第四页(他人证明页)
    public static final String BLFY_OTHER_SFZ_05 = "2005";//他人证明书
    public static final String BLFY_OTHER_HKB = "3000";//他人户口本
    public static final String BLFY_OTHER_HKB_01 = "3001";//他人户口本户籍页（或首页）
    public static final String BLFY_OTHER_HKB_02 = "3002";//被申请人个人信息页
    public static final String BLFY_OTHER_HKB_03 = "3003";//户口本第四页（户口本为多页）
    public static final String BLFY_OTHER_HKB_04 = "3004";//户口补页
    public static final String BLFY_OTHER_HKB_05 = "3005";//他人户籍页第四页（他人证明页）
    public static final String BLFY_OTHER_CSZM = "4000";//他人出生证明
    public static final String BLFY_OTHER_CSZM_01 = "4001";//他人出生证明正面
    public static final String BLFY_OTHER_CSZM_02 = "4002";//他人出生证明反面
    public static final String BLFY_OTHER_CSZM_03 = "4003";//他人出生证明手持
    public static final String BLFY_OTHER_CSZM_04 = "4004";//他人户边页第四页（他人证明页）
    /**
     * Intent action strings, given in full package-style form so they can match an action exactly.
     */
    public static final String MyInfo_settingACTION = "com.dallavan.hcn.pub.info.setting.action";


    /**
     * ALIPAY and WECHAT are the two values meant for HcardConfig's pay platform, and ALIPAY is its
     * default.
     */
    public static final int ALIPAY = 2;
    public static final int WECHAT = 3;
    public static final String MyInfoNationality_ACTION="com.dallavan.mhealthp.my.info.nationality";
}
