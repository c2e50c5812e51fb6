package com.dallavan.common.constant;

/**
 * @describe 通用字典数据的类型id
 */

public class DictionaryId {

    //婚姻状态的类型id
    public static final String MARITAL_STATUS = "maritals";
    //职业类型的类型id
    public static final String CAREER_TYPE = "careerType";

}
