/*
 * Holds one paid order item: code, name, category, executing department, execution status and
 * remark, plus an isLast flag. It is parceled in its own order, which differs from the field
 * declarations. isExecuted turns the status string into a boolean.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayedItemVo implements Parcelable {

    public boolean isLast;//是否是最后一个

    public String itemCode;//医嘱项目代码
    public String itemName;//医嘱名称
    public String address;

    public String mergingName;//医嘱子类名
    public String execute;//执行科室
    public String executionStatus;//执行状况 2:已执行
    public int mergingCode;//医嘱分类代码
    public String remark;//备注

    public PayedItemVo() {
    }

    /**
     * Read order is name, code, category name, category code as an int, status, remark,
     * department, address, then the flag as a byte; writeToParcel uses the same sequence.
     */
    protected PayedItemVo(Parcel in) {
        this.itemName = in.readString();
        this.itemCode = in.readString();
        this.mergingName = in.readString();
        this.mergingCode = in.readInt();
        this.executionStatus = in.readString();
        this.remark = in.readString();
        this.execute = in.readString();
        this.address = in.readString();

        this.isLast = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.itemCode);

        dest.writeString(this.mergingName);
        dest.writeInt(this.mergingCode);
        dest.writeString(this.executionStatus);
        dest.writeString(this.remark);
        dest.writeString(this.execute);
        dest.writeString(this.address);

        dest.writeByte((byte) (isLast ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only for the exact string "2"; null, an empty string or any other code gives false, and
     * calling equals on the literal avoids a NullPointerException when the status is null.
     */
    public boolean isExecuted() {
        return "2".equals(executionStatus);
    }

    public static final Creator<PayedItemVo> CREATOR = new Creator<PayedItemVo>() {

        @Override
        public PayedItemVo createFromParcel(Parcel in) {
            return new PayedItemVo(in);
        }

        @Override
        public PayedItemVo[] newArray(int size) {
            return new PayedItemVo[size];
        }
    };

}
