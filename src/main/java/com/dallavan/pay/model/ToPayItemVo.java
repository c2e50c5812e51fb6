/*
 * Represents one fee subcategory of an unpaid visit, holding its subtotal, its prescription
 * identifiers and the detail lines beneath it. It travels inside ToPayVo and ToPayParentVo lists
 * through a Parcel. Its constructor reads the fifteen fields in the same order that writeToParcel
 * emits them. isExpanded is carried too, so a list row keeps its open or closed state across the
 * round trip.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ToPayItemVo implements Parcelable {

    public String mergingCode;//费用小类id
    public String mergingName;//费用小类名称
    public String mergingSubtotal;//费用小类总金额
    public String feeNo;//费用处方号
    public String feeType;//费用大类id和名称
    public String feeTypeCode;//费用大类id和名称
    public String feeTypeName;
    public String feeDesc;
    public String feeDate;
    public String totalFee;//处方总金额
    /**
     * The detail lines are parcelled with ToPayItemDetailVo.CREATOR; a null list is restored as
     * null.
     */
    public List<ToPayItemDetailVo> detailsItems;//费用详细项目
    public boolean isExpanded;//for adapter
    /**
     * The "0" default holds only for instances built with the no-argument constructor; a Parcel
     * copy takes whatever string was written, including null.
     */
    public String required = "0";//是否是必选条目
    public String pharmacyId;//药房id

    public String patientId="";

    public ToPayItemVo() {
    }

    protected ToPayItemVo(Parcel in) {
        this.mergingCode = in.readString();
        this.mergingName = in.readString();
        this.mergingSubtotal = in.readString();
        this.feeNo = in.readString();
        this.feeTypeCode = in.readString();
        this.pharmacyId = in.readString();
        this.feeTypeName = in.readString();
        this.feeDesc = in.readString();
        this.feeDate = in.readString();
        this.detailsItems = in.createTypedArrayList(ToPayItemDetailVo.CREATOR);
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        this.isExpanded = in.readByte() != 0;
        this.totalFee = in.readString();
        this.patientId = in.readString();
        this.required = in.readString();
        this.feeType = in.readString();
    }

    public static final Creator<ToPayItemVo> CREATOR = new Creator<ToPayItemVo>() {
        @Override
        public ToPayItemVo createFromParcel(Parcel in) {
            return new ToPayItemVo(in);
        }

        @Override
        public ToPayItemVo[] newArray(int size) {
            return new ToPayItemVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mergingCode);
        dest.writeString(this.mergingName);
        dest.writeString(this.mergingSubtotal);
        dest.writeString(this.feeNo);
        dest.writeString(this.feeTypeCode);
        dest.writeString(this.pharmacyId);
        dest.writeString(this.feeTypeName);
        dest.writeString(this.feeDesc);
        dest.writeString(this.feeDate);
        dest.writeTypedList(this.detailsItems);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
        dest.writeString(this.totalFee);
        dest.writeString(this.patientId);
        dest.writeString(this.required);
        dest.writeString(this.feeType);
    }
    /**费用小类id为4时是草药**/
    public boolean isCaoyao(){
        // Herbal detection is an exact string match, so a mergingCode of "04", " 4" or null gives
        // false.
        return "4".equals(mergingCode);
    }

}
