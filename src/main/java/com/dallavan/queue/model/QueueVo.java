/*
 * Queue status for one patient, with helpers that turn the fields into display text and a
 * wait-time estimate. writeToParcel and the Parcel constructor move the first sixteen fields in
 * the same order, including the two private codes. The fields from name to patientNo do not go
 * through the Parcel and come back null.
 */
package com.dallavan.queue.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.queue.R;

public class QueueVo implements Parcelable {

    public String hospitalName;
    public String departmentName;
    public String departmentLocation;
    public String doctorName;
    public String serialNumber;
    public String currentNumber;
    public int frontNumber;
    public double avgTime;
    public String expectTime;
    public int waitingNumber;
    public String patientName;
    public String queuesUpdateTime;
    public String patientMedicalCardNumber;
    public String patientMedicalCardType;

    public String name;
    public String currentNo;
    public String queueNo;
    public String workDate;
    public String localDoctorId;
    public String regDeptId;
    public String regDeptName;
    public String orgId;
    public String orgName;
    public String orgFullname;
    public String patientNo;
    private String patientCode;

    private String departmentCode;

    /**
     * Builds text such as "department(hospital)". A null part prints as "null".
     */
    public String getDeptAndHospArea() {
        return departmentName + "(" + hospitalName + ")";
    }

    /**
     * Same layout as getDeptAndHospArea, but built from the registration department and
     * organisation names.
     */
    public String getDeptAndHospArea2() {
        return regDeptName + "(" + orgName + ")";
    }

    public String getNameCardStr() {
        if (TextUtils.isEmpty(patientName)) {
            return "";
        }

        // A name over five characters is cut to four characters plus "...". Either way the card
        // number follows in parentheses, so a seven-character name with card C gives "first
        // four...(C)".
        return patientName.length() > 5 ? patientName.substring(0, 4) + "...(" + patientMedicalCardNumber + ")" : patientName + "(" + patientMedicalCardNumber + ")";
    }

    public String getWaitNums(Context context) {
        // Prefixes waitingNumber with a localized resource string, so it needs a Context to
        // resolve R.string.
        return context.getString(R.string.queue_need_to_wait_num) + waitingNumber;
    }

    public String getWaitTime() {
        // Parses queueNo as an integer, which throws NumberFormatException when it is null or not
        // numeric. The product is then truncated toward zero: with avgTime 2.5 and queueNo "3",
        // 7.5 becomes "7".
        return (int) (avgTime * Integer.valueOf(queueNo).intValue()) + "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalName);
        dest.writeString(this.departmentName);
        dest.writeString(this.departmentLocation);
        dest.writeString(this.doctorName);
        dest.writeString(this.serialNumber);
        dest.writeString(this.currentNumber);
        dest.writeInt(this.frontNumber);
        // The double and int fields use their own typed writes. The constructor must read them
        // with the matching readDouble and readInt at the same positions.
        dest.writeDouble(this.avgTime);
        dest.writeString(this.expectTime);
        dest.writeInt(this.waitingNumber);
        dest.writeString(this.patientName);
        dest.writeString(this.queuesUpdateTime);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeString(this.patientMedicalCardType);
        dest.writeString(this.patientCode);
        dest.writeString(this.departmentCode);
    }

    public QueueVo() {
    }

    protected QueueVo(Parcel in) {
        this.hospitalName = in.readString();
        this.departmentName = in.readString();
        this.departmentLocation = in.readString();
        this.doctorName = in.readString();
        this.serialNumber = in.readString();
        this.currentNumber = in.readString();
        this.frontNumber = in.readInt();
        this.avgTime = in.readDouble();
        this.expectTime = in.readString();
        this.waitingNumber = in.readInt();
        this.patientName = in.readString();
        this.queuesUpdateTime = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.patientMedicalCardType = in.readString();
        this.patientCode = in.readString();
        this.departmentCode = in.readString();
    }

    public static final Creator<QueueVo> CREATOR = new Creator<QueueVo>() {
        @Override
        public QueueVo createFromParcel(Parcel source) {
            return new QueueVo(source);
        }

        @Override
        public QueueVo[] newArray(int size) {
            return new QueueVo[size];
        }
    };
}
