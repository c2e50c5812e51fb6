/*
 * Builds the path-and-query tails of in-app web pages, each a fixed hash route followed by the
 * logged-in user's parameters.
 */
package com.dallavan.common.util;

import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * H5页面的地址参数
 * H5页面从地址参数里取登录用户，调用前应已登录。
 */
public class H5ParamsUtil {

    /**
     * 公共参数（查询串，不带?和&），未登录时为空串
     */
    public static String getCommonParams() {
        LoginUserVo loginUserVo = LocalData.getLoginUser();
        if (loginUserVo == null) {
            return "";
        }
        // The values are URL-encoded and a null hospital code, token or sn becomes empty. For
        // example, user 5 with a null token gives ...&uid=5&token=&sn=...
        return "hospitalCode=" + encode(loginUserVo.getHospitalCode())
                + "&uid=" + loginUserVo.id
                + "&token=" + encode(loginUserVo.token)
                + "&sn=" + encode(loginUserVo.sn);
    }

    /**
     * 在线咨询（主机之后的路径和参数）
     */
    public static String getZXZXPath() {
        // When no user is logged in, the result ends with a bare ? and has no parameters.
        return "/#/queryOnline/index?" + getCommonParams();
    }

    /**
     * 复诊配药（主机之后的路径和参数）
     */
    public static String getFZPYPath() {
        return "/#/medicalAgain/index?" + getCommonParams();
    }

    /**
     * 用药提醒（主机之后的路径和参数）
     */
    public static String getYYTXPath() {
        return "/#/medicineRemind/index?" + getCommonParams();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback is not reached
            // in practice.
            return value;
        }
    }
}
