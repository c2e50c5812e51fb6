/*
 * Plain bean for one bookable slot. Its two time strings are kept as received and formatted only
 * for display, and checkStartTime is also sent back when rebooking.
 */
package com.dallavan.checkappointment.model;

/**
 * 可预约的检查时段
 */
public class AppointTimeVo {
    private String checkStartTime;
    private String checkEndTime;

    public String getCheckStartTime() {
        return checkStartTime;
    }

    public void setCheckStartTime(String checkStartTime) {
        this.checkStartTime = checkStartTime;
    }

    public String getCheckEndTime() {
        return checkEndTime;
    }

    public void setCheckEndTime(String checkEndTime) {
        this.checkEndTime = checkEndTime;
    }
}
