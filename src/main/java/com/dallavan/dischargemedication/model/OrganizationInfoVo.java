package com.dallavan.dischargemedication.model;

/**
 * 机构：编码、名称及坐标
 */
public class OrganizationInfoVo {
    private String orgCode;
    private String orgName;
    private double latitude;
    private double longitude;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
