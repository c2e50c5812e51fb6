/*
 * Holds fixed string codes for marital status and occupation, kept as strings to fit the
 * String-typed maritalStatus and profession fields in the model classes.
 */
package com.dallavan.hospitalization.util;

public class Constants {
    //婚姻状态
    public static final String MARRIAGE_UNMARRIED = "10";//未婚
    /**
     * Married codes share the first digit 2: 20 is the general married value, and 21, 22 and 23
     * refine it.
     */
    public static final String MARRIAGE_MARRIED = "20";//已婚
    public static final String MARRIAGE_FIRST_MARRIED = "21"; //初婚
    public static final String MARRIAGE_SECOND_MARRIED = "22"; //再婚
    public static final String MARRIAGE_REMARRIED = "23"; //复婚
    public static final String MARRIAGE_DIE_ONE = "30"; //丧偶
    public static final String MARRIAGE_DIVORCE = "40"; //离婚
    public static final String MARRIAGE_DONOTKNOW = "90"; //未说明的婚姻状态
    //职业
    public static final String WORK_PUBLIC_SERVANT = "11";//国家机构、党群组织、企业、事业单位负责人
    public static final String WORK_PROFESSION = "13";//专业技术人员
    public static final String WORK_MANAGE = "21";//办事人员和有关人员
    public static final String WORK_COMMEN = "17";//商业、服务业人员
    public static final String WORK_FARMER = "27";//农、林、牧、渔、水利业生产人员
    public static final String WORK_POWER = "24";//生产、运输设备操作人员及有关人员
    public static final String WORK_STUDENT = "31";//学生
    public static final String WORK_SOLDIER = "37";//军人
    public static final String WORK_FREE_JOB = "51";//自由职业者
    public static final String WORK_INDIVIDUAL = "54";//个体经营人员
    public static final String WORK_NO_JOB = "70";//无业人员
    public static final String WORK_RETIRE = "80";//退（离、休）人员
    public static final String WORK_OTHER = "90";//其他

}
