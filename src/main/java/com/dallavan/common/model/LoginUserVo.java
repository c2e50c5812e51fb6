/*
 * Logged-in user record. Beyond its plain fields, it derives the certification status and a
 * display name.
 */
package com.dallavan.common.model;

import android.text.TextUtils;

/**
 * 登录用户信息，登录接口返回，经LocalData存取。
 */
public class LoginUserVo {
    public int id;
    public String mobile;
    public String realname;
    public int sexcode;//性别:1-男，2-女
    public long birthdate;
    public String cardtype;
    public String idcard;
    public String certificationValidityPeriod;//"1"：已认证，其他：未认证
    //头像地址
    public String header;
    public String token;
    public String sn;
    //所属医院
    public String hospitalCode;
    //医院名称
    public String title;
    //医院坐标
    public double longitude;
    public double latitude;

    public LoginUserVo() {
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    /**
     * 是否已认证
     */
    public boolean isCertificated() {
        // Only the exact string "1" counts as certified, and null or any other value does not.
        return "1".equals(certificationValidityPeriod);
    }

    /**
     * 显示的名字：有真实姓名用姓名，否则用手机号
     */
    public String getName() {
        // A null or empty realname falls back to mobile, which may itself be null.
        return TextUtils.isEmpty(realname) ? mobile : realname;
    }
}
