/*
 * One queue under a hospital department: its doctor type, queue name, current number, and whether
 * it is the last entry of its group. It is parcelled in declaration order.
 */
package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueueHospChildVo implements Parcelable {
    public int doctorType;
    public String queueName;
    public String currentNumber;
    public boolean isLastOne;

    public boolean isSpecialist() {
        // Only doctorType 1 counts as a specialist. Every other value, including the default 0,
        // does not.
        return doctorType == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.doctorType);
        dest.writeString(this.queueName);
        dest.writeString(this.currentNumber);
        // isLastOne travels as a byte, 1 or 0. Any nonzero byte reads back as true.
        dest.writeByte(this.isLastOne ? (byte) 1 : (byte) 0);
    }

    public QueueHospChildVo() {
    }

    protected QueueHospChildVo(Parcel in) {
        this.doctorType = in.readInt();
        this.queueName = in.readString();
        this.currentNumber = in.readString();
        this.isLastOne = in.readByte() != 0;
    }

    public static final Parcelable.Creator<QueueHospChildVo> CREATOR = new Parcelable.Creator<QueueHospChildVo>() {
        @Override
        public QueueHospChildVo createFromParcel(Parcel source) {
            return new QueueHospChildVo(source);
        }

        @Override
        public QueueHospChildVo[] newArray(int size) {
            return new QueueHospChildVo[size];
        }
    };
}
