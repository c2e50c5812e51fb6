/*
 * Holds a consultation's patient record fields parsed from message details, with getters that
 * format age, sex and the consultation time span for display.
 */
package com.dallavan.chat.model.ext;

import com.dallavan.baselib.util.DateUtil;

import java.util.List;

public class ExtBingliVo {
    public String consultId;
    public String personName;
    public String personSex;//性别 1-男，其他-女
    public String personAge;
    public String consultStartTime;
    public String consultEndTime;
    public int whetherShowConsultTime;//是否显示咨询时间
    public String drugsNeeded;//建议用药
    public String conditionDescription;//病情描述
    public List<ExtPicVo> pictureList;
    public String consultType;//咨询业务类型

    /**
     * Appends 岁 to the raw string, so a null age shows as null岁.
     */
    public String getPersonAge() {
        return personAge + "岁";
    }

    /**
     * Any value other than "1", including null, yields 女.
     */
    public String getPersonSex() {
        return "1".equals(personSex) ? "男" : "女";
    }

    /**
     * Both inputs are read with the seconds pattern; the start keeps date and minutes, the end
     * keeps only hours and minutes, joined by a hyphen.
     */
    public String getConsultTime() {
        return DateUtil.formatDateStr(consultStartTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                + "-" + DateUtil.formatDateStr(consultEndTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }
}
