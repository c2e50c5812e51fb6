/*
 * Holds fixed tables of code-to-name ChoiceItem pairs for card forms: nationality, document type,
 * marital status, banks, education, occupation, payment type, sex, ethnic group and two card-type
 * lists. getInstance() returns one shared instance. Each list getter fills its list on first call
 * and then returns that same list object, so any change a caller makes to it is seen by every
 * later caller. The three *Str methods turn a code into its display name by searching the matching
 * list, and return an empty string for a null or unmatched code.
 */
package com.dallavan.mhealthp.healthcard.cache;

import com.dallavan.mhealthp.healthcard.model.ChoiceItem;
import com.bumptech.glide.load.model.ModelCache;

import java.util.ArrayList;

public class CardDictionaryCache {

    private static CardDictionaryCache cache;

    public static CardDictionaryCache getInstance() {
        // Double-checked creation: the outer null test skips the lock once the instance exists,
        // and the inner test under the lock stops two threads that both saw null from each
        // building one. The lock object is Glide's ModelCache class.
        if (cache == null) {
            synchronized (ModelCache.class) {
                if (cache == null) {
                    cache = new CardDictionaryCache();
                }
            }
        }
        return cache;
    }

    /**
     * Each list field stays null until its getter first runs; the getters take no lock of their
     * own.
     */
    ArrayList<ChoiceItem> nationalityList;

    public ArrayList<ChoiceItem> getNationalityList() {
        // Filled only on the first call; later calls skip this block and return the same list.
        if (nationalityList == null) {
            nationalityList = new ArrayList<>();
            nationalityList.add(new ChoiceItem("01", "中国"));
            nationalityList.add(new ChoiceItem("02", "中国香港澳门"));
            nationalityList.add(new ChoiceItem("03", "中国台湾"));
            nationalityList.add(new ChoiceItem("04", "海外"));
        }
        return nationalityList;
    }

    ArrayList<ChoiceItem> documentTypeList;

    public ArrayList<ChoiceItem> getDocumentTypeList() {
        if (documentTypeList == null) {
            // Codes 02 and 05 are absent, so a code cannot be derived from its list position; for
            // example, code 03 sits at index 1.
            documentTypeList = new ArrayList<>();
            documentTypeList.add(new ChoiceItem("01", "居民身份证"));
            documentTypeList.add(new ChoiceItem("03", "护照"));
            documentTypeList.add(new ChoiceItem("04", "军官证"));
            documentTypeList.add(new ChoiceItem("06", "港澳居民来往内地通行证"));
            documentTypeList.add(new ChoiceItem("07", "台湾居民来往内地通行证"));
        }
        return documentTypeList;
    }

    ArrayList<ChoiceItem> maritalStatusList;

    public ArrayList<ChoiceItem> getMaritalStatusList() {
        if (maritalStatusList == null) {
            maritalStatusList = new ArrayList<>();
            // Codes step by ten, with 90 for an unstated status; these are the codes
            // getMarriyListStr accepts.
            maritalStatusList.add(new ChoiceItem("10", "未婚"));
            maritalStatusList.add(new ChoiceItem("20", "已婚"));
            maritalStatusList.add(new ChoiceItem("30", "丧偶"));
            maritalStatusList.add(new ChoiceItem("40", "离婚"));
            maritalStatusList.add(new ChoiceItem("90", "未说明的婚姻状况"));
        }
        return maritalStatusList;
    }

    public String getMarriyListStr(String index) {
        if (index != null) {
            // indexOf relies on ChoiceItem.equals matching the code-only item against the stored
            // ones; for example, 20 finds index 1 and returns that entry's name, while an unlisted
            // 50 gives -1 and falls through.
            int _index = getMaritalStatusList().indexOf(new ChoiceItem(index));
            if (-1 != _index) {
                return getMaritalStatusList().get(_index).itemName;
            }
        }
        // Null and unmatched codes both end here, so the result alone cannot tell them apart.
        return "";
    }

    ArrayList<ChoiceItem> bankList;

    public ArrayList<ChoiceItem> getBankList() {
        if (bankList == null) {
            bankList = new ArrayList<>();
            // Bank codes carry a C prefix and run from C101 to C105.
            bankList.add(new ChoiceItem("C101", "中国工商银行"));
            bankList.add(new ChoiceItem("C102", "中国农业银行"));
            bankList.add(new ChoiceItem("C103", "中国银行"));
            bankList.add(new ChoiceItem("C104", "中国建设银行"));
            bankList.add(new ChoiceItem("C105", "交通银行"));
        }
        return bankList;
    }

    ArrayList<ChoiceItem> cultureList;

    public ArrayList<ChoiceItem> getCultureList() {
        if (cultureList == null) {
            cultureList = new ArrayList<>();
            // Eight entries; there is no code 50, so the codes jump from 40 to 60.
            cultureList.add(new ChoiceItem("10", "研究生教育"));
            cultureList.add(new ChoiceItem("20", "大学本科"));
            cultureList.add(new ChoiceItem("30", "专科教育"));
            cultureList.add(new ChoiceItem("40", "中等职业教育"));
            cultureList.add(new ChoiceItem("60", "普通高级中学教育"));
            cultureList.add(new ChoiceItem("70", "初级中学教育"));
            cultureList.add(new ChoiceItem("80", "小学教育"));
            cultureList.add(new ChoiceItem("90", "其他"));
        }
        return cultureList;
    }

    ArrayList<ChoiceItem> professionalList;

    public ArrayList<ChoiceItem> getProfessionalList() {
        if (professionalList == null) {
            professionalList = new ArrayList<>();
            // Codes mix digits and letters (0, 1, 3 to 6, then X and Y), so they must be handled
            // as strings; Integer.parseInt on X or Y would throw.
            professionalList.add(new ChoiceItem("0", "国家机关、党群组织、企业、事业单位负责人"));
            professionalList.add(new ChoiceItem("1", "专业技术人员"));
            professionalList.add(new ChoiceItem("3", "办事人员和有关人员"));
            professionalList.add(new ChoiceItem("4", "商业、服务业人员"));
            professionalList.add(new ChoiceItem("5", "农、林、牧、渔、水利业生产人员"));
            professionalList.add(new ChoiceItem("6", "生存、运输设备操作人员及有关人员"));
            professionalList.add(new ChoiceItem("X", "军人"));
            professionalList.add(new ChoiceItem("Y", "不便分类的其他从业人员"));
        }
        return professionalList;
    }

    ArrayList<ChoiceItem> paymentTypeList;

    public ArrayList<ChoiceItem> getPaymentTypeList() {
        if (paymentTypeList == null) {
            paymentTypeList = new ArrayList<>();
            // Holds one entry only, code S101.
            paymentTypeList.add(new ChoiceItem("S101", "银联"));
        }
        return paymentTypeList;
    }

    ArrayList<ChoiceItem> sexList;

    public ArrayList<ChoiceItem> getSexList() {
        if (sexList == null) {
            sexList = new ArrayList<>();
            // Code 1 is male and 2 is female.
            sexList.add(new ChoiceItem("1", "男"));
            sexList.add(new ChoiceItem("2", "女"));
        }
        return sexList;
    }

    ArrayList<ChoiceItem> nationalList;

    public ArrayList<ChoiceItem> getNationalList() {
        if (nationalList == null) {
            nationalList = new ArrayList<>();
            // 57 entries: codes 01 to 56 in order, then 99 for unknown, all written as two-digit
            // strings with a leading zero where needed (01, not 1).
            nationalList.add(new ChoiceItem("01", "汉族"));
            nationalList.add(new ChoiceItem("02", "蒙古族"));
            nationalList.add(new ChoiceItem("03", "回族"));
            nationalList.add(new ChoiceItem("04", "藏族"));
            nationalList.add(new ChoiceItem("05", "维吾尔族"));
            nationalList.add(new ChoiceItem("06", "苗族"));
            nationalList.add(new ChoiceItem("07", "彝族"));
            nationalList.add(new ChoiceItem("08", "壮族"));
            nationalList.add(new ChoiceItem("09", "布依族"));
            nationalList.add(new ChoiceItem("10", "朝鲜族"));
            nationalList.add(new ChoiceItem("11", "满族"));
            nationalList.add(new ChoiceItem("12", "侗族"));
            nationalList.add(new ChoiceItem("13", "瑶族"));
            nationalList.add(new ChoiceItem("14", "白族"));
            nationalList.add(new ChoiceItem("15", "土家族"));
            nationalList.add(new ChoiceItem("16", "哈尼族"));
            nationalList.add(new ChoiceItem("17", "哈萨克族"));
            nationalList.add(new ChoiceItem("18", "傣族"));
            nationalList.add(new ChoiceItem("19", "黎族"));
            nationalList.add(new ChoiceItem("20", "傈僳族"));
            nationalList.add(new ChoiceItem("21", "佤族"));
            nationalList.add(new ChoiceItem("22", "畲族"));
            nationalList.add(new ChoiceItem("23", "高山族"));
            nationalList.add(new ChoiceItem("24", "拉祜族"));
            nationalList.add(new ChoiceItem("25", "水族"));
            nationalList.add(new ChoiceItem("26", "东乡族"));
            nationalList.add(new ChoiceItem("27", "纳西族"));
            nationalList.add(new ChoiceItem("28", "景颇族"));
            nationalList.add(new ChoiceItem("29", "柯尔克孜族"));
            nationalList.add(new ChoiceItem("30", "土族"));
            nationalList.add(new ChoiceItem("31", "达斡尔族"));
            nationalList.add(new ChoiceItem("32", "仫佬族"));
            nationalList.add(new ChoiceItem("33", "羌族"));
            nationalList.add(new ChoiceItem("34", "布朗族"));
            nationalList.add(new ChoiceItem("35", "撒拉族"));
            nationalList.add(new ChoiceItem("36", "毛南族"));
            nationalList.add(new ChoiceItem("37", "仡佬族"));
            nationalList.add(new ChoiceItem("38", "锡伯族"));
            nationalList.add(new ChoiceItem("39", "阿昌族"));
            nationalList.add(new ChoiceItem("40", "普米族"));
            nationalList.add(new ChoiceItem("41", "塔吉克族"));
            nationalList.add(new ChoiceItem("42", "怒族"));
            nationalList.add(new ChoiceItem("43", "乌孜别克族"));
            nationalList.add(new ChoiceItem("44", "俄罗斯族"));
            nationalList.add(new ChoiceItem("45", "鄂温克族"));
            nationalList.add(new ChoiceItem("46", "德昂族"));
            nationalList.add(new ChoiceItem("47", "保安族"));
            nationalList.add(new ChoiceItem("48", "裕固族"));
            nationalList.add(new ChoiceItem("49", "京族"));
            nationalList.add(new ChoiceItem("50", "塔塔尔族"));
            nationalList.add(new ChoiceItem("51", "独龙族"));
            nationalList.add(new ChoiceItem("52", "鄂伦春族"));
            nationalList.add(new ChoiceItem("53", "赫哲族"));
            nationalList.add(new ChoiceItem("54", "门巴族"));
            nationalList.add(new ChoiceItem("55", "珞巴族"));
            nationalList.add(new ChoiceItem("56", "基诺族"));
            nationalList.add(new ChoiceItem("99", "不详"));
        }
        return nationalList;
    }

    ArrayList<ChoiceItem> supportCardTypeList;

    public ArrayList<ChoiceItem> getSupportCardTypeList() {
        if (supportCardTypeList == null) {
            supportCardTypeList = new ArrayList<>();
            // Codes 04 and 05 are absent here although getHealthCardTypeList() has them, and the
            // shared codes 01, 02 and 03 carry different names in the two lists, so a code must be
            // resolved against the list it came from.
            supportCardTypeList.add(new ChoiceItem("01", "电子社保卡"));
            supportCardTypeList.add(new ChoiceItem("02", "医院诊疗卡"));
            supportCardTypeList.add(new ChoiceItem("03", "电子健康卡"));
            supportCardTypeList.add(new ChoiceItem("06", "住院号"));
            supportCardTypeList.add(new ChoiceItem("07", "身份证"));
        }
        return supportCardTypeList;
    }

    public String getSupportCardTypeStr(String index) {
        if (index != null) {
            // Same lookup as getMarriyListStr against this list: 06 finds index 3, while 04 is not
            // listed and returns the empty string.
            int _index = getSupportCardTypeList().indexOf(new ChoiceItem(index));
            if (-1 != _index) {
                return getSupportCardTypeList().get(_index).itemName;
            }
        }
        return "";
    }

    ArrayList<ChoiceItem> healthCardTypeList;

    public ArrayList<ChoiceItem> getHealthCardTypeList() {
        if (healthCardTypeList == null) {
            healthCardTypeList = new ArrayList<>();
            // Eight entries: codes 01 to 07, plus 99 for any other card.
            healthCardTypeList.add(new ChoiceItem("01", "社保卡"));
            healthCardTypeList.add(new ChoiceItem("02", "就诊卡"));
            healthCardTypeList.add(new ChoiceItem("03", "健康通"));
            healthCardTypeList.add(new ChoiceItem("04", "市民卡"));
            healthCardTypeList.add(new ChoiceItem("05", "银联卡"));
            healthCardTypeList.add(new ChoiceItem("06", "住院号"));
            healthCardTypeList.add(new ChoiceItem("07", "身份证"));
            healthCardTypeList.add(new ChoiceItem("99", "其他卡"));
        }
        return healthCardTypeList;
    }

    public String getHealthCardTypeStr(String index) {
        if (index != null) {
            // For example, 05 resolves at index 4 and 99 at index 7; a null code skips the search
            // and returns the empty string.
            int _index = getHealthCardTypeList().indexOf(new ChoiceItem(index));
            if (-1 != _index) {
                return getHealthCardTypeList().get(_index).itemName;
            }
        }
        return "";
    }
}
