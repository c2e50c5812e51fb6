/*
 * Describes one hospital admission, with department, bed, status, dates and fee totals, and makes
 * it Parcelable for passing between screens. The Parcel constructor reads back exactly the
 * sequence writeToParcel writes: strings, one int, two more strings, two doubles, then a final
 * string.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询入院记录
 */
public class BlfyInHospRecordVo implements Parcelable {
    public String inHospitalRecordNumber;//住院病历号
    /**
     * Same inline label as the field above, but this is a separate value, parcelled in its own
     * slot.
     */
    public String inHospitalRecordCode;//住院病历号
    public String departmentName;//科室名称
    public String bedNumber;//床号
    public int status;//状态
    public String inDate;
    public String outDate;
    public double totalFee;//总费用
    public double balance;//余额
    public String otherDescription;//其他说明

    public BlfyInHospRecordVo() {
    }

    /**
     * Field order here must match writeToParcel one for one; a mismatch would, for example, read
     * the bed number into departmentName and shift every later field.
     */
    protected BlfyInHospRecordVo(Parcel in) {
        inHospitalRecordNumber = in.readString();
        inHospitalRecordCode = in.readString();
        departmentName = in.readString();
        bedNumber = in.readString();
        status = in.readInt();
        inDate = in.readString();
        outDate = in.readString();
        // Two doubles in a row; swapping their order on one side only would silently exchange
        // totalFee and balance.
        totalFee = in.readDouble();
        balance = in.readDouble();
        otherDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the constructor's read order; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inHospitalRecordNumber);
        dest.writeString(inHospitalRecordCode);
        dest.writeString(departmentName);
        dest.writeString(bedNumber);
        dest.writeInt(status);
        dest.writeString(inDate);
        dest.writeString(outDate);
        dest.writeDouble(totalFee);
        dest.writeDouble(balance);
        dest.writeString(otherDescription);
    }

    /**
     * Static creator Android finds by name to rebuild single objects and arrays.
     */
    public static final Creator<BlfyInHospRecordVo> CREATOR = new Creator<BlfyInHospRecordVo>() {
        @Override
        public BlfyInHospRecordVo createFromParcel(Parcel in) {
            return new BlfyInHospRecordVo(in);
        }

        @Override
        public BlfyInHospRecordVo[] newArray(int size) {
            return new BlfyInHospRecordVo[size];
        }
    };
}
