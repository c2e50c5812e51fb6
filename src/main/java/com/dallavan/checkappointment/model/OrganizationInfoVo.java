/*
 * Plain bean for an organization: string codes and a name, plus double coordinates. Getters and
 * setters do no conversion or checking.
 */
package com.dallavan.checkappointment.model;

/**
 * 机构：编码、名称、医院编码及坐标
 */
public class OrganizationInfoVo {
    private String orgCode;
    private String orgName;
    private String hospitalCode;
    /**
     * These are primitive doubles, so unset coordinates read as 0.0 rather than null.
     */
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

    public String getHospitalCode() {
        return hospitalCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
