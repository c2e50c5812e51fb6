/*
 * A plain bean for one surgery that fastjson fills from the envelope's data or body through
 * ResultConverter. Every field is a String with a getter and setter. OperationDetailActivity shows
 * each field directly and replaces empty status, room, time or place values with fallback text.
 */
package com.dallavan.operationsearch.model;

/**
 * 一台手术：科室、名称、状态、手术间、手术时间（yyyy-MM-dd HH:mm:ss）及地点
 */
public class OperationVo {
    /**
     * Not read by the detail screen, which takes its id from the intent extra instead.
     */
    private String operationId;
    private String departmentName;
    private String operationName;
    /**
     * Display text shown as is; an empty value appears as "待安排".
     */
    private String statusStr;
    private String operatingRoom;
    /**
     * Kept as text; DateUtil.getYMDHM turns it into a minute-precision string only when shown.
     */
    private String operativeTime;
    private String operativePlace;

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getOperatingRoom() {
        return operatingRoom;
    }

    public void setOperatingRoom(String operatingRoom) {
        this.operatingRoom = operatingRoom;
    }

    public String getOperativeTime() {
        return operativeTime;
    }

    public void setOperativeTime(String operativeTime) {
        this.operativeTime = operativeTime;
    }

    public String getOperativePlace() {
        return operativePlace;
    }

    public void setOperativePlace(String operativePlace) {
        this.operativePlace = operativePlace;
    }
}
