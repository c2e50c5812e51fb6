/*
 * Holds one medical-record copy application, with helpers that turn its numeric state codes into
 * display text, color resources and a payment-deadline check, and Parcelable support so Android
 * components can pass it in a Bundle or Intent. The status helpers read applyRecordState or
 * payState, and each falls back to the "pending" value for any code it does not list. hasLeftTime
 * measures elapsed time from localCurrentTime, so that field must hold a System.currentTimeMillis
 * reading taken together with copyApplyPayTimeEnd. writeToParcel and the Parcel constructor walk
 * the fields in one fixed order, ending with the nested picture list.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.blfy.R;

import java.util.List;

/**
 * 历史申请vo
 */
public class BlfyApplyRecordVo implements Parcelable {
    public String copyApplyRecordId;//申请单id
    /**
     * Boxed so a missing id can stay null; the parcel code uses writeValue/readValue for it rather
     * than writeLong.
     */
    public Long uid;
    public String patientCode;
    public String patientName;
    public String hospitalName;
    public String hospitalizationNumber;
    public String visitingDepartmentName;//就诊科室名称
    public String visitingSerialNumber;//就诊流水号
    public int applyType;//0-申请本人；1-申请他人
    public String inDate;
    public String outDate;
    public int patientIdentityCardType;
    public String patientIdentityCardNumber;
    public String patientTelephone;
    public String agentName;
    public String agentIdentityCardNumber;
    public int agentIdentityCardType;
    public String consigneeName;
    public String consigneeTelephone;
    public String consigneeDetailedAddress;//详细地址
    public String deliveryMode;//交付方式（0：自取，1：病历快递）
    public int payMode;//支付方式，（0：线下支付，1：微信支付，2：支付宝支付）
    public int payState;//支付状态，（1：未支付，2：已支付，3：已关闭）
    public double totalFee;//总费用
    public double copyFee;
    public double distributionFee;
    public String payTime;
    public long paperNumber;
    public int copyNumber;
    public int copyType;//复印类型，0:门诊病历,1:住院病历
    public int applyRecordState;//申请状态，(1:未审核,2:已审核/审核通过,3:审核失败/审核驳回,4:取消)
    public String auditDate;
    public String rejectReason;//驳回原因
    public long applicationDate;
    public String auditor;
    public String expressDeliveryDate;
    public String expressInputPerson;
    public String expressNumber;
    public int expressState;
    public String copyContentName;
    public String copyContentCode;
    public String copyUseName;
    public String copyUseCode;
    public String remarkInfo;
    /**
     * hasLeftTime multiplies this by 1000, so it is read as seconds, counted from the moment
     * stored in localCurrentTime.
     */
    public long copyApplyPayTimeEnd;
    public long payLeftTime;

    /**
     * Picture records attached to the application; parcelled as a typed list, so a null list comes
     * back as null rather than empty.
     */
    public List<BlfyApplyRecordPicVo> copyApplyPictureInfoList;

    /**
     * 复印申请在支付时间内
     */
    public boolean hasLeftTime(){
        // Milliseconds the device clock has moved since localCurrentTime was recorded.
        long localOffsetTime = System.currentTimeMillis() - localCurrentTime;
        // Remaining payment window in milliseconds, e.g. copyApplyPayTimeEnd 300 gives 300000, and
        // 60000 ms elapsed leaves 240000, so the method returns true; once elapsed time reaches
        // 300000 it returns false.
        long endTime = copyApplyPayTimeEnd * 1000 - localOffsetTime;
        return endTime > 0 ;
    }

    //获取复印类型描述
    public String getCopyTypeStr(){
        // Only code 1 gets text; code 0 and any other value give an empty string.
        if(copyType == 1){
            return "住院病历";
        }else {
            return "";
        }
    }

    //申请记录是否未审核
    public boolean isUnChecked(){
        return applyRecordState == 1;
    }

    //是否申请已通过
    public boolean isCheckPassed(){
        return applyRecordState == 2;
    }

    //是否申请已拒绝
    public boolean isRejected(){
        return applyRecordState == 3;
    }

    //是否申请已取消
    public boolean iscanceled(){
        return applyRecordState == 4;
    }

    /**
     * Maps states 1 to 4 to labels; any other code, e.g. 0 or 5, falls through to the same label
     * as state 1.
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
        }
        return "未审核";
    }

    /**
     * Returns an R.color resource id, not an ARGB value, so callers must resolve it through
     * Resources or ContextCompat before painting; unknown states get the same color as state 1.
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
        }
        return R.color.blfy_deep_orange;
    }

    //是否未支付
    public boolean isUnPay(){
        return payState == 1;
    }

    //获取支付状态描述
    public String getPayStatusStr(){
        switch (payState){
            case 1:
                return "未支付";
            case 2:
                return "已支付";
            case 3:
                return "已关闭";
        }
        return "未支付";
    }

    /**
     * Device-clock mark in milliseconds for hasLeftTime; the no-arg constructor leaves it at 0,
     * and it is parcelled so the mark carries over to the receiving component.
     */
    public long localCurrentTime;

    public BlfyApplyRecordVo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; parcel values carry no names,
     * so adding or moving a field on one side only shifts every later read.
     */
    protected BlfyApplyRecordVo(Parcel in) {
        copyApplyRecordId = in.readString();
        // readValue restores the boxed Long, including null, to match writeValue on the writing
        // side.
        uid = (Long) in.readValue(Long.class.getClassLoader());
        patientCode = in.readString();
        patientName = in.readString();
        hospitalName = in.readString();
        hospitalizationNumber = in.readString();
        visitingDepartmentName = in.readString();
        visitingSerialNumber = in.readString();
        applyType = in.readInt();
        inDate = in.readString();
        outDate = in.readString();
        patientIdentityCardType = in.readInt();
        patientIdentityCardNumber = in.readString();
        patientTelephone = in.readString();
        agentName = in.readString();
        agentIdentityCardNumber = in.readString();
        agentIdentityCardType = in.readInt();
        consigneeName = in.readString();
        consigneeTelephone = in.readString();
        consigneeDetailedAddress = in.readString();
        deliveryMode = in.readString();
        payMode = in.readInt();
        payState = in.readInt();
        totalFee = in.readDouble();
        copyFee = in.readDouble();
        distributionFee = in.readDouble();
        payTime = in.readString();
        paperNumber = in.readLong();
        copyNumber = in.readInt();
        copyType = in.readInt();
        applyRecordState = in.readInt();
        auditDate = in.readString();
        rejectReason = in.readString();
        applicationDate = in.readLong();
        auditor = in.readString();
        expressDeliveryDate = in.readString();
        expressInputPerson = in.readString();
        expressNumber = in.readString();
        expressState = in.readInt();
        copyContentName = in.readString();
        copyContentCode = in.readString();
        copyUseName = in.readString();
        copyUseCode = in.readString();
        remarkInfo = in.readString();
        copyApplyPayTimeEnd = in.readLong();
        payLeftTime = in.readLong();
        localCurrentTime = in.readLong();
        // Rebuilds each picture through its own CREATOR; must stay last because writeToParcel
        // writes the list last.
        copyApplyPictureInfoList = in.createTypedArrayList(BlfyApplyRecordPicVo.CREATOR);
    }


    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them; flags are not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(copyApplyRecordId);
        dest.writeValue(uid);
        dest.writeString(patientCode);
        dest.writeString(patientName);
        dest.writeString(hospitalName);
        dest.writeString(hospitalizationNumber);
        dest.writeString(visitingDepartmentName);
        dest.writeString(visitingSerialNumber);
        dest.writeInt(applyType);
        dest.writeString(inDate);
        dest.writeString(outDate);
        dest.writeInt(patientIdentityCardType);
        dest.writeString(patientIdentityCardNumber);
        dest.writeString(patientTelephone);
        dest.writeString(agentName);
        dest.writeString(agentIdentityCardNumber);
        dest.writeInt(agentIdentityCardType);
        dest.writeString(consigneeName);
        dest.writeString(consigneeTelephone);
        dest.writeString(consigneeDetailedAddress);
        dest.writeString(deliveryMode);
        dest.writeInt(payMode);
        dest.writeInt(payState);
        dest.writeDouble(totalFee);
        dest.writeDouble(copyFee);
        dest.writeDouble(distributionFee);
        dest.writeString(payTime);
        dest.writeLong(paperNumber);
        dest.writeInt(copyNumber);
        dest.writeInt(copyType);
        dest.writeInt(applyRecordState);
        dest.writeString(auditDate);
        dest.writeString(rejectReason);
        dest.writeLong(applicationDate);
        dest.writeString(auditor);
        dest.writeString(expressDeliveryDate);
        dest.writeString(expressInputPerson);
        dest.writeString(expressNumber);
        dest.writeInt(expressState);
        dest.writeString(copyContentName);
        dest.writeString(copyContentCode);
        dest.writeString(copyUseName);
        dest.writeString(copyUseCode);
        dest.writeString(remarkInfo);
        dest.writeLong(copyApplyPayTimeEnd);
        dest.writeLong(payLeftTime);
        dest.writeLong(localCurrentTime);
        dest.writeTypedList(copyApplyPictureInfoList);
    }

    /**
     * Android finds this static field by name to rebuild instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<BlfyApplyRecordVo> CREATOR = new Parcelable.Creator<BlfyApplyRecordVo>() {
        @Override
        public BlfyApplyRecordVo createFromParcel(Parcel source) {
            return new BlfyApplyRecordVo(source);
        }

        @Override
        public BlfyApplyRecordVo[] newArray(int size) {
            return new BlfyApplyRecordVo[size];
        }
    };
}
