/*
 * Groups a patient's prepayment history: a total and identifying strings, plus a list of
 * RecordDetailVo entries. It parcels the whole tree in one pass by handing each entry to
 * RecordDetailVo's own writer and CREATOR.
 */
package com.dallavan.prepay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecordVo implements Parcelable {

    public String payedAmount;//"缴费金额";
    public String patientName;//"病人信息";
    public String inHospitalRecordNumber;//"住院流水号";
    public List<RecordDetailVo> paymentRecord;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payedAmount);
        dest.writeString(this.patientName);
        dest.writeString(this.inHospitalRecordNumber);
        // writeTypedList writes -1 for a null list, and createTypedArrayList then returns null, so
        // a missing list stays null rather than becoming empty.
        dest.writeTypedList(this.paymentRecord);
    }

    public RecordVo() {
    }

    protected RecordVo(Parcel in) {
        this.payedAmount = in.readString();
        this.patientName = in.readString();
        this.inHospitalRecordNumber = in.readString();
        // Rebuilds each entry through RecordDetailVo.CREATOR; the read order matches the write
        // above.
        this.paymentRecord = in.createTypedArrayList(RecordDetailVo.CREATOR);
    }

    public static final Parcelable.Creator<RecordVo> CREATOR = new Parcelable.Creator<RecordVo>() {
        @Override
        public RecordVo createFromParcel(Parcel source) {
            return new RecordVo(source);
        }

        @Override
        public RecordVo[] newArray(int size) {
            return new RecordVo[size];
        }
    };
}
