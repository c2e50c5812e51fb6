/*
 * Supplies two static pages of title-and-icon pairs, eight entries for the first page and four for
 * the second, with no route or login data attached. The constructor is private, so instances come
 * only from these two factories, and each call builds a fresh list.
 */
package com.dallavan.hlwyy.pub.model;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.hlwyy.pub.R;

import java.util.ArrayList;
import java.util.List;

public class IconVo {
    public String title;
    public int iconRes;

    private IconVo(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    /**
     * Display order follows insertion; this page leaves out the recharge and mzfy entries found in
     * FunctionsIconVo.getFunctions.
     */
    public static List<IconVo> getPager01IconList() {
        List<IconVo> list = new ArrayList<>();
        list.add(new IconVo(ResUtil.getStr(R.string.app_intelligent), R.mipmap.app_icon_intelligent));
        list.add(new IconVo(ResUtil.getStr(R.string.app_sign), R.mipmap.app_icon_sign));
        list.add(new IconVo(ResUtil.getStr(R.string.app_queue), R.mipmap.app_icon_queue));
        list.add(new IconVo(ResUtil.getStr(R.string.app_pay), R.mipmap.app_icon_pay));
        list.add(new IconVo(ResUtil.getStr(R.string.app_report), R.mipmap.app_icon_report));
        list.add(new IconVo(ResUtil.getStr(R.string.app_price), R.mipmap.app_icon_price));
        list.add(new IconVo(ResUtil.getStr(R.string.app_remind_take_medicine), R.mipmap.app_icon_yytx));
        list.add(new IconVo(ResUtil.getStr(R.string.app_jkbk), R.mipmap.app_icon_jkbk));
        return list;
    }

    /**
     * Includes the satisfied entry, which has no counterpart in FunctionsIconVo.getFunctions.
     */
    public static List<IconVo> getPager02IconList() {
        List<IconVo> list = new ArrayList<>();
        list.add(new IconVo(ResUtil.getStr(R.string.app_check_appointment), R.mipmap.app_icon_jcyy));
        list.add(new IconVo(ResUtil.getStr(R.string.app_satisfied), R.mipmap.app_icon_satisfied));
        list.add(new IconVo(ResUtil.getStr(R.string.app_hosp_introduce), R.mipmap.app_icon_yyjs));
        list.add(new IconVo(ResUtil.getStr(R.string.app_news), R.mipmap.app_icon_news));
        return list;
    }
}
