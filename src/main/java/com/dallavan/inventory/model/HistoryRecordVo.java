/*
 * One row of a patient's stay history: identifiers, patient and ward details, dates kept as
 * strings, amounts in yuan as doubles, and a status code. writeToParcel writes the eleven fields
 * in declaration order, and the Parcel constructor reads them back in that same order. The two
 * must stay matched, because a Parcel stores no field names and a single swap misreads everything
 * after it.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryRecordVo implements Parcelable {

    public String inHospitalRecordNumber;// 住院流水号
    public String inHospitalRecordCode;// 住院号
    public String patientName;// 患者姓名
    public String departmentName;// 科室名称
    public String bedNumber;// 床号
    /**
     * Only 0 and 1 are described; the int passes through the Parcel unchanged whatever its value.
     */
    public int status;// 状态(0已出院结算 1取消出院结算)
    public String inDate;// 入院时间
    public String outDate;// 出院时间
    public double totalFee;// 住院总费用，单位元
    public double balance;// 余额，单位元
    public String otherDescription;// 其它说明

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.inHospitalRecordNumber);
        dest.writeString(this.inHospitalRecordCode);
        dest.writeString(this.patientName);
        dest.writeString(this.departmentName);
        dest.writeString(this.bedNumber);
        // status is the only int in the record, written and read between bedNumber and inDate.
        dest.writeInt(this.status);
        dest.writeString(this.inDate);
        dest.writeString(this.outDate);
        // The two doubles go in the order totalFee, then balance, and are read back in that order.
        dest.writeDouble(this.totalFee);
        dest.writeDouble(this.balance);
        dest.writeString(this.otherDescription);
    }

    public HistoryRecordVo() {
    }

    protected HistoryRecordVo(Parcel in) {

        this.inHospitalRecordNumber = in.readString();
        this.inHospitalRecordCode = in.readString();
        this.patientName = in.readString();
        this.departmentName = in.readString();
        this.bedNumber = in.readString();
        this.status = in.readInt();
        this.inDate = in.readString();
        this.outDate = in.readString();
        this.totalFee = in.readDouble();
        this.balance = in.readDouble();
        this.otherDescription = in.readString();
    }

    public static final Parcelable.Creator<HistoryRecordVo> CREATOR = new Parcelable.Creator<HistoryRecordVo>() {
        @Override
        public HistoryRecordVo createFromParcel(Parcel source) {
            return new HistoryRecordVo(source);
        }

        @Override
        public HistoryRecordVo[] newArray(int size) {
            return new HistoryRecordVo[size];
        }
    };
}
