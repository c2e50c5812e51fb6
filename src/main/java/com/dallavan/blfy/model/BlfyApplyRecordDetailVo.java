/*
 * Parcelable value object for one copy application record: patient, hospital stay, applicant,
 * delivery, payment, review and express data, plus three typed parameter lists. Helper methods
 * turn the integer state codes into booleans, display text and color resource ids. Others derive
 * patient and inpatient-stay objects and check whether the payment window is still open.
 * writeToParcel and the Parcel constructor must keep the same field order, since a Parcel carries
 * no field names.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.blfy.R;

import java.util.List;

public class BlfyApplyRecordDetailVo implements Parcelable {

    public String copyApplyRecordId;
    /**
     * A boxed Long so it can be null; it and paperNumber go through writeValue and readValue,
     * which preserve null.
     */
    public Long uid;
    public String patientName;
    public int patientIdentityCardType;
    public String patientIdentityCardNumber;
    public String patientTelephone;
    public String hospitalCode;
    public String hospitalName;
    public String hospitalizationNumber;
    public String visitingDepartmentCode;
    public String visitingDepartmentName;
    public String visitingSerialNumber;
    public String inDate;
    public String outDate;
    /**
     * 1 means the patient applies in person (see isSelfApply); no other code is interpreted here.
     */
    public int applicantType;
    public int applicantIdentityCardType;
    public String consigneeName;
    public String consigneeTelephone;
    public String consigneeDetailedAddress;
    public String deliveryModeName;
    public String deliveryModeCode;
    public String payModeName;
    public String payModeCode;
    public int payMode;
    /**
     * Payment state code: 1 unpaid, 2 paid, 3 closed.
     */
    public int payState;
    public double totalFee;
    public double copyFee;
    public double distributionFee;
    public String payTime;
    public Long paperNumber;
    public int copyNumber;
    public int copyType;
    /**
     * Review state code: 1 unreviewed, 2 passed, 3 rejected, 4 canceled; the helpers below read
     * it.
     */
    public int applyRecordState;
    public String auditDate;
    public String rejectReason;
    public String applicationDate;
    public String auditor;
    public String expressDeliveryDate;
    public String expressInputPerson;
    public String expressNumber;
    public int expressState;
    public String remarkInfo;
    public long copyApplyPayTimeEnd;//过期时间(单位:s)
    public long localCurrentTime; //本地时间
    public List<BlfyParamCopyVo> copyContentList;//复印内容列表
    public List<BlfyParamUseVo> copyUseList;//复印用途列表
    public List<BlfyParamPicVo> copyApplyPictureInfoList;//复印申请图片详情

    /**
     * Treats copyApplyPayTimeEnd as the seconds left at the moment localCurrentTime was recorded,
     * in epoch milliseconds, and subtracts the milliseconds elapsed since then. Example: 900 s
     * left and 100000 ms elapsed gives 900000 - 100000 = 800000 > 0, so true; at 900000 ms elapsed
     * it is 0 and returns false. If localCurrentTime is 0, the elapsed time is the whole epoch, so
     * the result is false for any realistic value.
     */
    public boolean hasLeftTime() {
        long localOffsetTime = System.currentTimeMillis() - localCurrentTime;
        return copyApplyPayTimeEnd * 1000 - localOffsetTime > 0;
    }

    public boolean isSelfApply() {
        return applicantType == 1;
    }

    public boolean isUnChecked() {
        return applyRecordState == 1;
    }

    public boolean isCheckPassed() {
        return applyRecordState == 2;
    }

    public boolean isRejected() {
        return applyRecordState == 3;
    }

    public boolean iscanceled() {
        return applyRecordState == 4;
    }

    /**
     * Any code outside 1 to 4 shows the same text as code 1, unreviewed, instead of failing.
     */
    public String getStatus() {
        switch (applyRecordState) {
            case 1:
                return "未审核";
            case 2:
                return "通过";
            case 3:
                return "驳回";
            case 4:
                return "取消";
            default:
                return "未审核";
        }
    }

    /**
     * Returns a color resource id, not a color value, so callers must resolve it. Codes follow
     * getStatus, with the same fallback to the code-1 color.
     */
    public int getStatusColor() {
        switch (applyRecordState) {
            case 1:
                return R.color.blfy_deep_orange;
            case 2:
                return R.color.blfy_main;
            case 3:
                return R.color.blfy_red;
            case 4:
                return R.color.text_tips;
            default:
                return R.color.blfy_deep_orange;
        }
    }

    /**
     * Only code 1 has a label, inpatient medical record; every other code gives an empty string,
     * never null.
     */
    public String getCopyTypeStr() {
        if (copyType == 1)
            return "住院病历";

        return "";
    }

    /**
     * Code 3, closed, makes both isUnPay and isPayed return false.
     */
    public boolean isUnPay() {
        return payState == 1;
    }

    public boolean isPayed() {
        return payState == 2;
    }

    /**
     * Unknown codes display as unpaid, the same as code 1.
     */
    public String getPayStatusStr() {
        switch (payState) {
            case 1:
                return "未支付";
            case 2:
                return "已支付";
            case 3:
                return "已关闭";
            default:
                return "未支付";
        }
    }

    /**
     * Maps payMode 1, 2 and 3 to Alipay, WeChat and UnionPay labels; any other value, including an
     * unset 0, gives an empty string.
     */
    public String getExpressPayModeStr() {
        switch (payMode) {
            case 1:
                return "支付宝";
            case 2:
                return "微信";
            case 3:
                return "银联";
            default:
                return "";
        }
    }

    /**
     * Builds a new patient object from three of this record's fields; the other BlfyPatientVo
     * fields keep their defaults.
     */
    public BlfyPatientVo getPatientVo() {
        BlfyPatientVo patientVo = new BlfyPatientVo();
        patientVo.patientName = patientName;
        patientVo.patientIdentityCardType = patientIdentityCardType;
        patientVo.patientIdentityCardNumber = patientIdentityCardNumber;
        return patientVo;
    }

    /**
     * Copies the hospitalization number, both dates and the department name into a new stay
     * object; the department code and serial number are not carried over.
     */
    public BlfyInHospRecordVo getInHospRecordVo() {
        BlfyInHospRecordVo inHospRecordVo = new BlfyInHospRecordVo();
        inHospRecordVo.inHospitalRecordNumber= hospitalizationNumber;
        inHospRecordVo.inDate= inDate;
        inHospRecordVo.outDate= outDate;
        inHospRecordVo.departmentName = visitingDepartmentName;
        return inHospRecordVo;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.copyApplyRecordId);
        // writeValue is used for the boxed Long so that null survives; writeLong would throw on
        // null through unboxing.
        dest.writeValue(this.uid);
        dest.writeString(this.patientName);
        dest.writeInt(this.patientIdentityCardType);
        dest.writeString(this.patientIdentityCardNumber);
        dest.writeString(this.patientTelephone);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.hospitalizationNumber);
        dest.writeString(this.visitingDepartmentCode);
        dest.writeString(this.visitingDepartmentName);
        dest.writeString(this.visitingSerialNumber);
        dest.writeString(this.inDate);
        dest.writeString(this.outDate);
        dest.writeInt(this.applicantType);
        dest.writeInt(this.applicantIdentityCardType);
        dest.writeString(this.consigneeName);
        dest.writeString(this.consigneeTelephone);
        dest.writeString(this.consigneeDetailedAddress);
        dest.writeString(this.deliveryModeName);
        dest.writeString(this.deliveryModeCode);
        dest.writeString(this.payModeName);
        dest.writeString(this.payModeCode);
        dest.writeInt(this.payMode);
        dest.writeInt(this.payState);
        dest.writeDouble(this.totalFee);
        dest.writeDouble(this.copyFee);
        dest.writeDouble(this.distributionFee);
        dest.writeString(this.payTime);
        dest.writeValue(this.paperNumber);
        dest.writeInt(this.copyNumber);
        dest.writeInt(this.copyType);
        dest.writeInt(this.applyRecordState);
        dest.writeString(this.auditDate);
        dest.writeString(this.rejectReason);
        dest.writeString(this.applicationDate);
        dest.writeString(this.auditor);
        dest.writeString(this.expressDeliveryDate);
        dest.writeString(this.expressInputPerson);
        dest.writeString(this.expressNumber);
        dest.writeInt(this.expressState);
        dest.writeString(this.remarkInfo);
        dest.writeLong(this.copyApplyPayTimeEnd);
        dest.writeLong(this.localCurrentTime);
        // writeTypedList accepts a null list, and the matching createTypedArrayList then returns
        // null, so a null list comes back as null, not as an empty list.
        dest.writeTypedList(this.copyContentList);
        dest.writeTypedList(this.copyUseList);
        dest.writeTypedList(this.copyApplyPictureInfoList);
    }

    public BlfyApplyRecordDetailVo() {
    }

    protected BlfyApplyRecordDetailVo(Parcel in) {
        this.copyApplyRecordId = in.readString();
        // readValue with Long's class loader returns null when null was written, so the cast is
        // safe for that case.
        this.uid = (Long) in.readValue(Long.class.getClassLoader());
        this.patientName = in.readString();
        this.patientIdentityCardType = in.readInt();
        this.patientIdentityCardNumber = in.readString();
        this.patientTelephone = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.hospitalizationNumber = in.readString();
        this.visitingDepartmentCode = in.readString();
        this.visitingDepartmentName = in.readString();
        this.visitingSerialNumber = in.readString();
        this.inDate = in.readString();
        this.outDate = in.readString();
        this.applicantType = in.readInt();
        this.applicantIdentityCardType = in.readInt();
        this.consigneeName = in.readString();
        this.consigneeTelephone = in.readString();
        this.consigneeDetailedAddress = in.readString();
        this.deliveryModeName = in.readString();
        this.deliveryModeCode = in.readString();
        this.payModeName = in.readString();
        this.payModeCode = in.readString();
        this.payMode = in.readInt();
        this.payState = in.readInt();
        this.totalFee = in.readDouble();
        this.copyFee = in.readDouble();
        this.distributionFee = in.readDouble();
        this.payTime = in.readString();
        this.paperNumber = (Long) in.readValue(Long.class.getClassLoader());
        this.copyNumber = in.readInt();
        this.copyType = in.readInt();
        this.applyRecordState = in.readInt();
        this.auditDate = in.readString();
        this.rejectReason = in.readString();
        this.applicationDate = in.readString();
        this.auditor = in.readString();
        this.expressDeliveryDate = in.readString();
        this.expressInputPerson = in.readString();
        this.expressNumber = in.readString();
        this.expressState = in.readInt();
        this.remarkInfo = in.readString();
        this.copyApplyPayTimeEnd = in.readLong();
        this.localCurrentTime = in.readLong();
        this.copyContentList = in.createTypedArrayList(BlfyParamCopyVo.CREATOR);
        this.copyUseList = in.createTypedArrayList(BlfyParamUseVo.CREATOR);
        this.copyApplyPictureInfoList = in.createTypedArrayList(BlfyParamPicVo.CREATOR);
    }

    /**
     * The Parcelable contract requires this CREATOR; it rebuilds single instances through the
     * Parcel constructor and allocates typed arrays.
     */
    public static final Parcelable.Creator<BlfyApplyRecordDetailVo> CREATOR = new Parcelable.Creator<BlfyApplyRecordDetailVo>() {
        @Override
        public BlfyApplyRecordDetailVo createFromParcel(Parcel source) {
            return new BlfyApplyRecordDetailVo(source);
        }

        @Override
        public BlfyApplyRecordDetailVo[] newArray(int size) {
            return new BlfyApplyRecordDetailVo[size];
        }
    };
}
