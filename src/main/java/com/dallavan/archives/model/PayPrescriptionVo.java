/*
 * Parcelable holder for a prescription awaiting payment: header strings plus a list of
 * DrugDetailVo items. getTitle maps the recipeType code to a display title. Parceling writes the
 * strings in declaration order and then the typed drug list, with the Parcel constructor reading
 * back in that same order. The drug items are nested through DrugDetailVo's own writeToParcel and
 * CREATOR.
 */
package com.dallavan.archives.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获取需要支付处方信息
 */
public class PayPrescriptionVo implements Parcelable {
    public String pharmacyId;
    public String invalidSign;
    public String patientName;
    public String auditors;
    public String frequencyName;
    public String patientCode;
    public String recipeId;
    public String recipeSource;
    public String departmentName;
    public String recipeStatus;
    public String recipeType;      //1西药处方，2：成药方，3：草药方
    public String doctorName;
    public String boilAmount;
    public String dispenseSign;
    public String visitNo;
    public String recipeNo;
    public String departmentCode;
    public String pharmacyName;
    public String recipeAmount;
    public String doctorCode;
    public String patientNature;
    public String boilHerbs;
    public String chargeSerial;
    public String recipeDate;
    public String medicalRecordNumber;
    public String diagnosticResults;
    public List<DrugDetailVo> drugItems;

    /**
     * 获取标题
     */
    public String getTitle() {
        // recipeType must be non-null here, because a switch on a null String throws
        // NullPointerException. Codes "1" to "3" map to titles and any other code returns an empty
        // string. For example, "3" yields 草药方, and "4" yields "".
        switch (recipeType) {
            case "1":
                return "西药方";
            case "2":
                return "成药方";
            case "3":
                return "草药方";
            default:
                return "";
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor exactly; the nested list is written last.
        dest.writeString(this.pharmacyId);
        dest.writeString(this.invalidSign);
        dest.writeString(this.patientName);
        dest.writeString(this.auditors);
        dest.writeString(this.frequencyName);
        dest.writeString(this.patientCode);
        dest.writeString(this.recipeId);
        dest.writeString(this.recipeSource);
        dest.writeString(this.departmentName);
        dest.writeString(this.recipeStatus);
        dest.writeString(this.recipeType);
        dest.writeString(this.doctorName);
        dest.writeString(this.boilAmount);
        dest.writeString(this.dispenseSign);
        dest.writeString(this.visitNo);
        dest.writeString(this.recipeNo);
        dest.writeString(this.departmentCode);
        dest.writeString(this.pharmacyName);
        dest.writeString(this.recipeAmount);
        dest.writeString(this.doctorCode);
        dest.writeString(this.patientNature);
        dest.writeString(this.boilHerbs);
        dest.writeString(this.chargeSerial);
        dest.writeString(this.recipeDate);
        dest.writeString(this.medicalRecordNumber);
        dest.writeString(this.diagnosticResults);
        // Each item is written by DrugDetailVo.writeToParcel after a count prefix; a null list is
        // written as -1.
        dest.writeTypedList(this.drugItems);
    }

    public PayPrescriptionVo() {
    }

    protected PayPrescriptionVo(Parcel in) {
        this.pharmacyId = in.readString();
        this.invalidSign = in.readString();
        this.patientName = in.readString();
        this.auditors = in.readString();
        this.frequencyName = in.readString();
        this.patientCode = in.readString();
        this.recipeId = in.readString();
        this.recipeSource = in.readString();
        this.departmentName = in.readString();
        this.recipeStatus = in.readString();
        this.recipeType = in.readString();
        this.doctorName = in.readString();
        this.boilAmount = in.readString();
        this.dispenseSign = in.readString();
        this.visitNo = in.readString();
        this.recipeNo = in.readString();
        this.departmentCode = in.readString();
        this.pharmacyName = in.readString();
        this.recipeAmount = in.readString();
        this.doctorCode = in.readString();
        this.patientNature = in.readString();
        this.boilHerbs = in.readString();
        this.chargeSerial = in.readString();
        this.recipeDate = in.readString();
        this.medicalRecordNumber = in.readString();
        this.diagnosticResults = in.readString();
        // Uses DrugDetailVo.CREATOR for each element; a -1 count gives a null list rather than an
        // empty one.
        this.drugItems = in.createTypedArrayList(DrugDetailVo.CREATOR);
    }

    /**
     * Required by Parcel unmarshalling under exactly this name.
     */
    public static final Parcelable.Creator<PayPrescriptionVo> CREATOR = new Parcelable.Creator<PayPrescriptionVo>() {
        @Override
        public PayPrescriptionVo createFromParcel(Parcel source) {
            return new PayPrescriptionVo(source);
        }

        @Override
        public PayPrescriptionVo[] newArray(int size) {
            return new PayPrescriptionVo[size];
        }
    };
}
