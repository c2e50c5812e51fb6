/*
 * Builds the fixed catalogue of home-screen function entries, each pairing a localized title and
 * icon resource with a route path, a login flag and optional route parameters. getFunctions
 * assembles thirteen entries in display order and creates every object and parameter map anew on
 * each call, so a caller may change the returned list without affecting later calls. Most entries
 * carry a route path. The check-appointment entry instead has a null path with mIsSpecial set and
 * mModuleKey 1, so it has to be dispatched by key rather than by path.
 */
package com.dallavan.hlwyy.pub.model;

import android.util.ArrayMap;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.hlwyy.pub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块 Model
 */
public class FunctionsIconVo {
    public String mTitle;           // 标题
    public int mIconResId;          // Icon
    public boolean mNeedLogin;      // 是否需要登录
    public String mArouterPath;     // ARouter路径
    /**
     * Null when an entry comes from the four-argument constructor or is given a null map; entries
     * that need parameters get their own map assigned after construction.
     */
    public ArrayMap<String, Object> mParamsMap; // 路由参数
    public boolean mIsSpecial;      // 无固定路径，需特殊处理
    /**
     * Stays at the default 0 for every entry except the one marked special.
     */
    public int mModuleKey;          // 特殊处理Key

    /**
     * Leaves mParamsMap null, mIsSpecial false and mModuleKey 0, so the entry routes by path alone
     * unless fields are set afterwards.
     */
    public FunctionsIconVo(String title, int iconResId, String arouterPath, boolean needLogin) {
        this.mTitle = title;
        this.mIconResId = iconResId;
        this.mNeedLogin = needLogin;
        this.mArouterPath = arouterPath;
    }

    /**
     * Stores paramMap by reference; getFunctions passes null here, which gives the same state as
     * the four-argument form.
     */
    public FunctionsIconVo(String title, int iconResId, String arouterPath, boolean needLogin, ArrayMap<String, Object> paramMap) {
        this.mTitle = title;
        this.mIconResId = iconResId;
        this.mNeedLogin = needLogin;
        this.mArouterPath = arouterPath;
        this.mParamsMap = paramMap;
    }

    /**
     * Insertion order is display order: index 0 is the intelligent entry, index 4 pay and index 8
     * the check-appointment entry. Five entries (intelligent, price, hospital introduce, news,
     * wiki) need no login and the other eight do.
     */
    public static List<FunctionsIconVo> getFunctions() {
        List<FunctionsIconVo> list = new ArrayList<>();
        list.add(new FunctionsIconVo(ResUtil.getStr(R.string.app_intelligent), R.mipmap.app_icon_intelligent, "/intelligent/IntelligentPatientInfoActivity", false, null));
        list.add(new FunctionsIconVo(ResUtil.getStr(R.string.app_sign), R.mipmap.app_icon_sign, "/sign/SignHomeActivity", true, null));
        list.add(new FunctionsIconVo(ResUtil.getStr(R.string.app_queue), R.mipmap.app_icon_queue, "/queue/TwoTabQueueActivity", true, null));
        list.add(new FunctionsIconVo(ResUtil.getStr(R.string.app_recharge), R.mipmap.app_icon_recharge, "/recharge/RechargeHomeActivity", true, null));
        // Uses the four-argument constructor so a fresh map can be attached afterwards; the pay
        // route receives isCloud set to false.
        FunctionsIconVo payFuncitonIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_pay), R.mipmap.app_icon_pay, "/pay/PayHomeActivity", true);
        ArrayMap<String, Object> payParamsMap = new ArrayMap<>();
        payParamsMap.put("isCloud", false);
        payFuncitonIconVo.mParamsMap = payParamsMap;
        list.add(payFuncitonIconVo);
        list.add(new FunctionsIconVo(ResUtil.getStr(R.string.app_mzfy), R.mipmap.app_icon_mzfy, "/mzfy/MzfyHomeActivity", true, null));
        FunctionsIconVo reportFunctionIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_report), R.mipmap.app_icon_report, "/report/ReportHomeActivity", true);
        ArrayMap<String, Object> reportParamsMap = new ArrayMap<>();
        reportParamsMap.put("source",1);
        reportFunctionIconVo.mParamsMap = reportParamsMap;
        list.add(reportFunctionIconVo);
        // Four entries (price, medicine reminder, news, wiki) share the /common/WebActivity route
        // and differ only in the url and, for price, the title they pass.
        FunctionsIconVo priceFunctionIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_price), R.mipmap.app_icon_price, "/common/WebActivity", false);
        ArrayMap<String, Object> priceParamsMap = new ArrayMap<>();
        priceParamsMap.put("title", "价格公示");
        priceParamsMap.put("url", "https://oa.hospital.example:9002/#/about/price");
        priceFunctionIconVo.mParamsMap = priceParamsMap;
        list.add(priceFunctionIconVo);
        // Requires login even though it has no route path.
        FunctionsIconVo checkFunctionIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_check_appointment), R.mipmap.app_icon_jcyy, null, true);
        checkFunctionIconVo.mIsSpecial = true;
        checkFunctionIconVo.mModuleKey = 1;
        list.add(checkFunctionIconVo);
        FunctionsIconVo medicineFunctionIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_remind_take_medicine), R.mipmap.app_icon_yytx, "/common/WebActivity", true);
        ArrayMap<String, Object> medicineParamsMap = new ArrayMap<>();
        // The url is concatenated on each getFunctions call, so it uses whatever path H5ParamsUtil
        // returns at that moment.
        medicineParamsMap.put("url", "https://oa.hospital.example:9002" + H5ParamsUtil.getYYTXPath());
        medicineFunctionIconVo.mParamsMap = medicineParamsMap;
        list.add(medicineFunctionIconVo);
        // Unlike the other url-carrying entries, this one goes to its own activity, which gets the
        // url as a route parameter.
        FunctionsIconVo hospitalFunctionIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_hosp_introduce), R.mipmap.app_icon_yyjs, "/hosp/HospIntroduceActivity", false);
        ArrayMap<String, Object> hositalParamsMap = new ArrayMap<>();
        hositalParamsMap.put("url", "https://oa.hospital.example:9002/#/about?fromapp=1");
        hospitalFunctionIconVo.mParamsMap = hositalParamsMap;
        list.add(hospitalFunctionIconVo);
        FunctionsIconVo newsFunctionIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_news), R.mipmap.app_icon_news, "/common/WebActivity", false);
        ArrayMap<String, Object> newsParamsMap = new ArrayMap<>();
        newsParamsMap.put("url", "https://oa.hospital.example:9002/#/about/news");
        newsFunctionIconVo.mParamsMap = newsParamsMap;
        list.add(newsFunctionIconVo);
        FunctionsIconVo wikiFunctionIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_jkbk), R.mipmap.app_icon_jkbk, "/common/WebActivity", false);
        ArrayMap<String, Object> wikiParamsMap = new ArrayMap<>();
        wikiParamsMap.put("url", "https://wiki.vendor.example/ckbserver/view/index");
        wikiFunctionIconVo.mParamsMap = wikiParamsMap;
        list.add(wikiFunctionIconVo);
        return list;
    }
}
