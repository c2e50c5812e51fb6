/*
 * Represents one unpaid visit record with its doctor, department, totals and the fee subcategories
 * charged during it. containsDrug scans those subcategories for the drug codes. The Parcel
 * constructor and writeToParcel move the record between components with the nested ToPayItemVo
 * list written inline. isSelected and pharmacyId are carried through the parcel alongside the
 * visit fields.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ToPayVo implements Parcelable {

    public String medicalDate;//就诊日期
    public String doctorName;//就医医生
    public String departmentName;//就医科室
    public String totalFee;//就诊记录总金额
    public String identificationNumber;//发票号
    public String emergencyNumber;//急诊号或住院号
    public String medicalRemark;//就诊备注
    public String patientId = "";//就诊患者编号
    public String diagnosisRecordId = "";//就诊记录id
    /**
     * diagnosisDate is not written to the parcel, so a copy rebuilt by ToPayVo(Parcel) keeps its
     * field initializer instead of the sender's value.
     */
    public String diagnosisDate = "";//就诊日期
    public String deptId = "";//就诊科室id
    public String deptName = "";//就诊科室名称
    public String doctorId = "";//接诊医生id
    /**
     * The visit type is written and read as an int in the slot right after mergingItems, so its
     * value is carried unchanged.
     */
    public int outpatientType;//看病类型

    public List<ToPayItemVo> mergingItems;//费用小类信息
    public boolean isSelected;
    public String insuranceFlag = "";//保险标志
    public String cardno = "";//保险卡号
    public String extraCosts = "";//其他费用

    //存储药方单的药房号
    public String pharmacyId;

    public ToPayVo() {
    }

    protected ToPayVo(Parcel in) {
        this.medicalDate = in.readString();
        this.doctorName = in.readString();
        this.departmentName = in.readString();
        this.totalFee = in.readString();
        this.identificationNumber = in.readString();
        this.emergencyNumber = in.readString();
        this.medicalRemark = in.readString();
        this.pharmacyId = in.readString();
        // Each element is rebuilt with ToPayItemVo.CREATOR, so it reads its own fields in
        // ToPayItemVo's order.
        this.mergingItems = in.createTypedArrayList(ToPayItemVo.CREATOR);
        this.outpatientType = in.readInt();
        // The selection flag is a byte: 0 reads back as false, and any other value as true.
        this.isSelected = in.readByte() != 0;
        this.patientId = in.readString();
        this.extraCosts = in.readString();
        this.deptName = in.readString();
        this.diagnosisRecordId = in.readString();
        this.deptId = in.readString();
        this.doctorId = in.readString();
        this.insuranceFlag = in.readString();
        this.cardno = in.readString();
    }

    public static final Creator<ToPayVo> CREATOR = new Creator<ToPayVo>() {
        @Override
        public ToPayVo createFromParcel(Parcel in) {
            return new ToPayVo(in);
        }

        @Override
        public ToPayVo[] newArray(int size) {
            return new ToPayVo[size];
        }
    };

    /**
     * Returns true at the first subcategory whose mergingCode is "1", "2" or "3"; the herbal code
     * "4" does not count. For example, codes ["4", "2"] stop at the second entry with true, while
     * ["4"] or an empty list gives false. mergingItems must not be null, because the loop
     * dereferences it directly.
     */
    public boolean containsDrug() {
        for (ToPayItemVo itemVo : this.mergingItems) {
            if ("1".equals(itemVo.mergingCode) || "2".equals(itemVo.mergingCode) || "3".equals(itemVo.mergingCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match ToPayVo(Parcel) exactly. pharmacyId comes before mergingItems, and
        // patientId, extraCosts and deptName are followed by diagnosisRecordId, deptId, doctorId,
        // insuranceFlag and cardno, which come last.
        dest.writeString(this.medicalDate);
        dest.writeString(this.doctorName);
        dest.writeString(this.departmentName);
        dest.writeString(this.totalFee);
        dest.writeString(this.identificationNumber);
        dest.writeString(this.emergencyNumber);
        dest.writeString(this.medicalRemark);
        dest.writeString(this.pharmacyId);
        dest.writeTypedList(this.mergingItems);
        dest.writeInt(this.outpatientType);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.patientId);
        dest.writeString(this.extraCosts);
        dest.writeString(this.deptName);
        dest.writeString(this.diagnosisRecordId);
        dest.writeString(this.deptId);
        dest.writeString(this.doctorId);
        dest.writeString(this.insuranceFlag);
        dest.writeString(this.cardno);
    }


}
