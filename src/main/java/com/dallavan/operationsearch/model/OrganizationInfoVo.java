package com.dallavan.operationsearch.model;

/**
 * 机构：编码、名称及坐标
 */
public class OrganizationInfoVo extends com.dallavan.checkappointment.model.OrganizationInfoVo {
}
