/*
 * Carries one discharge medicine as a Parcelable. The no-argument constructor is for creation in
 * code; the protected Parcel constructor, reached through CREATOR, rebuilds an instance by reading
 * the fields one by one. The fields are public and exposed through getters only.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 出院带药
 */
public class DischargeMedicationInfoVo implements Parcelable {
    public String itemName;//药品名称
    public String specifications;//规格
    public String itemNumber;//数量
    /**
     * The only numeric field, written and read with writeInt and readInt, so an unset code travels
     * as 0.
     */
    public int itemTypeCode;//项目类别
    public String unit;//单位
    public String drugFrequency;//频次
    public String drugConsumption;//用量
    public String drugRoute;//用药途径

    public DischargeMedicationInfoVo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; adding a field on one side only shifts
     * every later value.
     */
    protected DischargeMedicationInfoVo(Parcel in) {
        itemName = in.readString();
        specifications = in.readString();
        itemNumber = in.readString();
        itemTypeCode = in.readInt();
        unit = in.readString();
        drugFrequency = in.readString();
        drugConsumption = in.readString();
        drugRoute = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeString(specifications);
        dest.writeString(itemNumber);
        dest.writeInt(itemTypeCode);
        dest.writeString(unit);
        dest.writeString(drugFrequency);
        dest.writeString(drugConsumption);
        dest.writeString(drugRoute);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to unparcel the class; newArray only allocates an array
     * whose slots are null.
     */
    public static final Creator<DischargeMedicationInfoVo> CREATOR = new Creator<DischargeMedicationInfoVo>() {
        @Override
        public DischargeMedicationInfoVo createFromParcel(Parcel in) {
            return new DischargeMedicationInfoVo(in);
        }

        @Override
        public DischargeMedicationInfoVo[] newArray(int size) {
            return new DischargeMedicationInfoVo[size];
        }
    };

    public String getItemName() {
        return itemName;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public int getItemTypeCode() {
        return itemTypeCode;
    }

    public String getUnit() {
        return unit;
    }

    public String getDrugFrequency() {
        return drugFrequency;
    }

    public String getDrugConsumption() {
        return drugConsumption;
    }

    public String getDrugRoute() {
        return drugRoute;
    }
}
