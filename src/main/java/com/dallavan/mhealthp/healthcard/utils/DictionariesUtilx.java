/*
 * Converts short code strings into Chinese display labels for ID types, booking channels, doctor
 * types, key population groups, service package groups and signing states, and maps an ID type to
 * a registration source code. Each method is a standalone switch on the exact string, so "1" and
 * "01" count as different codes. The methods handle missing or unknown input differently: most
 * return an empty string, getIdtype returns the resident ID card label for null and echoes unknown
 * codes, and getSourceByidtype falls back to "01".
 */
package com.dallavan.mhealthp.healthcard.utils;

public class DictionariesUtilx {

    /**
     * 获取证件类型
     *
     * @param idType
     * @return String
     */
    public static String getIdtype(String idType) {
        // Null is treated like code "01" and gets its label; switching on a null String would
        // otherwise throw NullPointerException.
        if (idType == null) {
            return "居民身份证";
        }
        switch (idType) {
            case "01":
                return "居民身份证";
            case "02":
                return "居民户口簿";
            case "03":
                return "护照";
            case "04":
                return "军官证";
            case "05":
                return "驾驶证";
            case "06":
                return "港澳居民来往内地通行证";
            case "07":
                return "台湾居民来往内地通行证";
            case "11":
                return "出生证明";
            case "12":
                return "港澳居民身份证";
            case "13":
                return "港澳居民居住证";
            case "99":
                return "其他法定有效证件";
            // An unlisted code such as "08" is returned unchanged, so callers may see a raw code
            // instead of a label.
            default:
                return idType;
        }
    }

    /**
     * 获取预约类型类型
     *
     * @param confirmType
     * @return String
     */
    public static String getConfirmStyle2text(String confirmType) {
        // Input that StringUtilx.isEmpty reports as empty returns "" before the switch. Codes are
        // single digits, and "6" to "8" have no case, so they also return "".
        if (StringUtilx.isEmpty(confirmType)) {
            return "";
        }
        String result;
        switch (confirmType) {
            case "1":
                result = "门诊";
                break;
            case "2":
                result = "家庭";
                break;
            case "3":
                result = "电话";
                break;
            case "4":
                result = "短信";
                break;
            case "5":
                result = "网络";
                break;
            case "9":
                result = "其他";
                break;
            default:
                result = "";
        }
        return result;
    }

    /**
     * 获取医生类型
     *
     * @param doctorType
     * @return String
     */
    public static String getDoctorType(String doctorType) {
        // Null returns "" to avoid a NullPointerException in the switch. Codes "07" and "08" have
        // no case and fall to default, which also gives "".
        if (doctorType == null) {
            return "";
        }
        String result;
        switch (doctorType) {
            case "01":
                result = "全科医生";
                break;
            case "02":
                result = "全科护士";
                break;
            case "03":
                result = "公卫医生";
                break;
            case "04":
                result = "公卫护士";
                break;

            case "05":
                result = "计生医生";
                break;
            case "06":
                result = "中医师";
                break;
            case "09":
                result = "其他";
                break;
            default:
                result = "";

        }
        return result;
    }

    /**
     * 获取重点人群
     *
     * @param personGroup
     * @return String
     */
    public static String getPersonGroup(String personGroup) {
        // Null and unknown codes both give "", the same handling as getDoctorType.
        if (personGroup == null) {
            return "";
        }
        String result;
        // The numbering differs from getServicePackagePerson2Text: here "05" is the diabetes
        // group, while there "05" is pregnant and postpartum women.
        switch (personGroup) {
            case "01":
                result = "孕妇产";
                break;
            case "02":
                result = "0-6岁儿童";
                break;
            case "03":
                result = "65岁以上老年人";
                break;
            case "04":
                result = "高血压人群";
                break;
            case "05":
                result = "糖尿病人";
                break;
            case "06":
                result = "重性精神疾病患者";
                break;
            case "07":
                result = "肺结核患者";
                break;
            case "08":
                result = "残疾人";
                break;
            case "09":
                result = "计生特殊家庭";
                break;
            case "10":
                result = "一般健康人群";
                break;
            case "11":
                result = "重点人群";
                break;
            case "99":
                result = "其他";
                break;
            default:
                result = "";
        }
        return result;
    }

    /**
     * 服务包中将编码转换成文本
     *
     * @param servicepackageperson
     * @return String
     */
    public static String getServicePackagePerson2Text(String servicepackageperson) {
        // A null code gives "", since a switch on a null String throws NullPointerException.
        // Unknown codes give "".
        String result = "";
        if (servicepackageperson == null) {
            return result;
        }
        // Codes run from "01" to "14", and some groups appear twice with different scope, e.g.
        // "08" is all hypertension while "09" is primary hypertension aged 35 and over.
        switch (servicepackageperson) {
            case "01":
                result = "本市居民";
                break;
            case "02":
                result = "本市常住居民";
                break;
            case "03":
                result = "本市户籍居民";
                break;
            case "04":
                result = "本市非户籍居民";
                break;
            case "05":
                result = "孕产妇";
                break;
            case "06":
                result = "0-6岁儿童";
                break;
            case "07":
                result = "65岁以上老年人";
                break;
            case "08":
                result = "高血压人群";
                break;
            case "09":
                result = "35岁及以上原发性高血压人群";
                break;
            case "10":
                result = "糖尿病人";
                break;
            case "11":
                result = "35岁及以上2型糖尿病人";
                break;
            case "12":
                result = "重性精神疾病患者";
                break;
            case "13":
                result = "肺结核患者";
                break;
            case "14":
                result = "残疾人";
                break;
        }
        return result;
    }

    /**
     * 根据证件类型获取默认的注册来源
     *
     * @param idtype
     * @return String
     */
    public static String getSourceByidtype(String idtype) {
        // Starts at "01", which is also the result for null and for any unlisted ID type such as
        // "11".
        String result = "01";
        if (idtype != null) {
            // Example: ID type "03" gives source "04", "06" gives "02" and "07" gives "03"; "01",
            // "02", "04" and "05" set "01" explicitly, the same as the default.
            switch (idtype) {
                case "01":
                case "02":
                case "04":
                case "05":
                    result = "01";
                    break;
                case "03":
                    result = "04";
                    break;
                case "06":
                    result = "02";
                    break;
                case "07":
                    result = "03";
                    break;
            }
        }
        return result;
    }

    /**
     * 签约状态
     *
     * @param type
     * @return String
     */
    public static String getSignState2Text(String type) {
        // Stays "" for null and for any code other than "1" to "4".
        String result = "";
        if (type != null) {
            switch (type) {
                case "1":
                    result = "审核中";
                    break;
                case "2":
                    result = "已签约";
                    break;
                case "3":
                    result = "未通过";
                    break;
                case "4":
                    result = "已取消";
                    break;
            }
        }
        return result;
    }
}
