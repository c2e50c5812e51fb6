/*
 * Holds the queue state for one signed-in check: the holder's own number and the number now being
 * called.
 */
package com.dallavan.checkappointment.model;

/**
 * 已签到检查的排队信息：我的序号、当前叫号
 */
public class SignQueueVo {
    /**
     * Both numbers are stored as text and are null until set, so a caller that compares them as
     * numbers must parse them first.
     */
    private String serialNumber;
    private String currentNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }
}
