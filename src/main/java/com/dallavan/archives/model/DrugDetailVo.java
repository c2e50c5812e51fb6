/*
 * Parcelable record for one drug line carrying two parallel field sets: one for prescription
 * display and one for payment. The three getters pick between them by isFromPay and join values
 * with string concatenation. writeToParcel and the Parcel constructor handle all 38 fields in one
 * fixed order.
 */
package com.dallavan.archives.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DrugDetailVo implements Parcelable {
    public String drugName;           //药品名称
    public String drugSpecifications; //规格
    public String drugQuantum;        //药品数量
    public String drugUnit;           //数量单位
    public String drugPrice;          //药品价格
    public String drugConsumption;    //服用剂量
    public String drugFrequency;      //服用频率
    public String routeMedication;    //服药途经
    public String drugUsage;          //药品用法
    public String drugAmount;         //药品总数量
    public String skinTestSign;       //皮试标记
    public String specialSign;        //特殊标记
    public String dayTimes;           //一天的服用次数
    public String takeDays;           //用药天数
    public String minUnit;            //最小单位
    public String herbsDose;          //草药单方
    public String usageCode;          //服药用法
    public String totalAmount;        //总数量
    /**
     * quantity, dose, unit, usage and specification feed the isFromPay = true branches of the
     * getters below, alongside dayTimes from above.
     */
    public String quantity;
    public String drugRecordId;
    public String dose;
    public String drugType;
    public String drugId;
    public String doseUnit;
    public String groupId;
    public String inputDoseUnit;
    public String unit;
    public String factoryName;
    public String tips;
    public String inputDose;
    public String frequencyName;
    public String recipeId;
    public String specification; //支付产品规格
    public String feeClass;
    public String frequencyCode;
    public String usage;
    public String price;
    public String factoryCode;


    /**
     * 是否是支付的药品信息
     */
    public String getNameAndSpecifications(boolean isFromPay) {
        // Joins name and specification with two spaces. For example, drugName "A" and
        // specification "10mg" give "A  10mg". A null field is concatenated as the text "null".
        return isFromPay ? drugName + "  " + specification :
                drugName + "  " + drugSpecifications;
    }

    public String getDrugNumber(boolean isFromPay) {
        // No separator is inserted: quantity "2" with unit "box" gives "2box", and drugQuantum
        // with drugUnit is joined the same way.
        return isFromPay ? quantity + unit :
                drugQuantum + drugUnit;
    }

    public String getUseMethod(boolean isFromPay) {
        // The payment branch takes its middle value from dayTimes, while the other branch uses
        // drugFrequency. Both join three values with double spaces, for example "1 tablet  3
        // oral".
        return isFromPay ? dose + "  " + dayTimes + "  " + usage:
                drugConsumption + "  " + drugFrequency + "  " + drugUsage;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All 38 fields are written in declaration order; the Parcel constructor must read them in
        // the same order, or later fields will shift into the wrong members.
        dest.writeString(this.drugName);
        dest.writeString(this.drugSpecifications);
        dest.writeString(this.drugQuantum);
        dest.writeString(this.drugUnit);
        dest.writeString(this.drugPrice);
        dest.writeString(this.drugConsumption);
        dest.writeString(this.drugFrequency);
        dest.writeString(this.routeMedication);
        dest.writeString(this.drugUsage);
        dest.writeString(this.drugAmount);
        dest.writeString(this.skinTestSign);
        dest.writeString(this.specialSign);
        dest.writeString(this.dayTimes);
        dest.writeString(this.takeDays);
        dest.writeString(this.minUnit);
        dest.writeString(this.herbsDose);
        dest.writeString(this.usageCode);
        dest.writeString(this.totalAmount);
        dest.writeString(this.quantity);
        dest.writeString(this.drugRecordId);
        dest.writeString(this.dose);
        dest.writeString(this.drugType);
        dest.writeString(this.drugId);
        dest.writeString(this.doseUnit);
        dest.writeString(this.groupId);
        dest.writeString(this.inputDoseUnit);
        dest.writeString(this.unit);
        dest.writeString(this.factoryName);
        dest.writeString(this.tips);
        dest.writeString(this.inputDose);
        dest.writeString(this.frequencyName);
        dest.writeString(this.recipeId);
        dest.writeString(this.specification);
        dest.writeString(this.feeClass);
        dest.writeString(this.frequencyCode);
        dest.writeString(this.usage);
        dest.writeString(this.price);
        dest.writeString(this.factoryCode);
    }

    /**
     * Leaves every field null.
     */
    public DrugDetailVo() {
    }

    /**
     * Mirrors writeToParcel field by field; PayPrescriptionVo and PrescriptionVo rebuild their
     * drug lists through this class's CREATOR.
     */
    protected DrugDetailVo(Parcel in) {
        this.drugName = in.readString();
        this.drugSpecifications = in.readString();
        this.drugQuantum = in.readString();
        this.drugUnit = in.readString();
        this.drugPrice = in.readString();
        this.drugConsumption = in.readString();
        this.drugFrequency = in.readString();
        this.routeMedication = in.readString();
        this.drugUsage = in.readString();
        this.drugAmount = in.readString();
        this.skinTestSign = in.readString();
        this.specialSign = in.readString();
        this.dayTimes = in.readString();
        this.takeDays = in.readString();
        this.minUnit = in.readString();
        this.herbsDose = in.readString();
        this.usageCode = in.readString();
        this.totalAmount = in.readString();
        this.quantity = in.readString();
        this.drugRecordId = in.readString();
        this.dose = in.readString();
        this.drugType = in.readString();
        this.drugId = in.readString();
        this.doseUnit = in.readString();
        this.groupId = in.readString();
        this.inputDoseUnit = in.readString();
        this.unit = in.readString();
        this.factoryName = in.readString();
        this.tips = in.readString();
        this.inputDose = in.readString();
        this.frequencyName = in.readString();
        this.recipeId = in.readString();
        this.specification = in.readString();
        this.feeClass = in.readString();
        this.frequencyCode = in.readString();
        this.usage = in.readString();
        this.price = in.readString();
        this.factoryCode = in.readString();
    }

    public static final Parcelable.Creator<DrugDetailVo> CREATOR = new Parcelable.Creator<DrugDetailVo>() {
        @Override
        public DrugDetailVo createFromParcel(Parcel source) {
            return new DrugDetailVo(source);
        }

        @Override
        public DrugDetailVo[] newArray(int size) {
            return new DrugDetailVo[size];
        }
    };
}
