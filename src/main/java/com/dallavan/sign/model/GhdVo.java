/*
 * Carries one registration slip between Android components as a Parcelable. It holds patient,
 * schedule, order and fee fields, plus two helpers that format the time span and sex for display.
 * writeToParcel and the Parcel constructor must list the fields in exactly the same order. That
 * order differs from the declaration order: serialNumber follows payAmount, and the card type and
 * number come last.
 */
package com.dallavan.sign.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

public class GhdVo implements Parcelable {

    public String patientName;
    /**
     * Boxed Integers so a missing value can be carried as null; they are parcelled with writeValue
     * rather than writeInt.
     */
    public Integer patientSex;
    public Integer patientAge;
    public String patientCode;
    public Integer patientMedicalCardType;
    public String patientMedicalCardNumber;

    public String departmentCode;
    public String departmentName;
    public String doctorCode;
    public String doctorName;
    public String scheduleDate;
    public String beginTime;
    public String endTime;

    public String serialNumber;
    public String commitTime;
    public String hospitalCode;
    public String hospitalName;


    public String doctorLevel;
    public String departmentLocation;
    /**
     * Amounts are kept as strings exactly as received; nothing here parses them.
     */
    public String regFee;
    public String payAmount;

    public String getTime() {
        // Both times are parsed with the yyyy-MM-dd HH:mm:ss pattern and reduced to hours and
        // minutes. A begin time at 08:00:00 and an end time at 08:30:00 give "08:00-08:30".
        return DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                + "-" + DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }


    public String getSex() {
        // Only 1 maps to the male text; any other value gives the female text. The comparison
        // unboxes patientSex, so it must be non-null here.
        return patientSex == 1 ? "男" : "女";
    }

    /**
     * Leaves every field null, for callers that fill the public fields directly.
     */
    public GhdVo() {
    }


    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write matches one read in GhdVo(Parcel) at the same position. A new field must be
        // added to both methods at the same place, or every later field reads shifted data.
        dest.writeString(this.patientName);
        dest.writeValue(this.patientSex);
        dest.writeValue(this.patientAge);
        dest.writeString(this.patientCode);
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.scheduleDate);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.commitTime);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.doctorLevel);
        dest.writeString(this.departmentLocation);
        dest.writeString(this.regFee);
        dest.writeString(this.payAmount);
        dest.writeString(this.serialNumber);
        // Written with writeValue so null survives; it is read back with readValue and the Integer
        // class loader.
        dest.writeValue(this.patientMedicalCardType);
        dest.writeString(this.patientMedicalCardNumber);
    }

    protected GhdVo(Parcel in) {
        this.patientName = in.readString();
        this.patientSex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientAge = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientCode = in.readString();
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.scheduleDate = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.commitTime = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.doctorLevel = in.readString();
        this.departmentLocation = in.readString();
        this.regFee = in.readString();
        this.payAmount = in.readString();
        this.serialNumber = in.readString();
        this.patientMedicalCardType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientMedicalCardNumber = in.readString();
    }

    /**
     * Parcel readers use this to rebuild instances; newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<GhdVo> CREATOR = new Parcelable.Creator<GhdVo>() {
        @Override
        public GhdVo createFromParcel(Parcel source) {
            return new GhdVo(source);
        }

        @Override
        public GhdVo[] newArray(int size) {
            return new GhdVo[size];
        }
    };
}
