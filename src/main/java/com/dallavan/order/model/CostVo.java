/*
 * Holds one cost item of an order as parsed from the order list JSON, and writes it into a Parcel
 * so it travels with its OrderVo between pages. executionStatus is a string code that isExecuted
 * and getStatus read.
 */
package com.dallavan.order.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CostVo implements Parcelable {
    public String costName;
    public String costCode;
    public String cost;
    public String executionStatus;
    public String remark;
    public String execute;
    public String timeOfAppointment;

    /**
     * Only code "4" counts here; OrderVo instead treats an item as pending when its code is "3".
     */
    public boolean isExecuted() {
        return "4".equals(executionStatus);
    }


    public String getStatus() {
        // Maps the codes "0" to "6" to fixed labels; any other string returns an empty label.
        switch (executionStatus) {
            case "0":
                return "待自提";
            case "1":
                return "配送中";
            case "2":
                return "已收货";
            case "3":
                return "待执行";
            case "4":
                return "已执行";
            case "5":
                return "待预约";
            case "6":
                return "已作废";
            default:
                return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.costName);
        dest.writeString(this.costCode);
        dest.writeString(this.cost);
        dest.writeString(this.executionStatus);
        dest.writeString(this.remark);
        dest.writeString(this.execute);
        dest.writeString(this.timeOfAppointment);
    }

    public CostVo() {
    }

    protected CostVo(Parcel in) {
        this.costName = in.readString();
        this.costCode = in.readString();
        this.cost = in.readString();
        this.executionStatus = in.readString();
        this.remark = in.readString();
        this.execute = in.readString();
        this.timeOfAppointment = in.readString();
    }

    public static final Parcelable.Creator<CostVo> CREATOR = new Parcelable.Creator<CostVo>() {
        @Override
        public CostVo createFromParcel(Parcel source) {
            return new CostVo(source);
        }

        @Override
        public CostVo[] newArray(int size) {
            return new CostVo[size];
        }
    };
}
