/*
 * Four public strings describing one record, with no parsing or validation here.
 */
package com.dallavan.chat.model.ext;

/**
 * 检查检验/就诊记录
 */
public class ExtRecordVo {
    public String visitTime;
    public String hospitalName;
    public String departmentName;
    public String diagnosisName;
}
