/*
 * Wraps one row of a flat hospital-queue list. Each row carries either a group header (groupVo) or
 * a queue entry (childVo), and isParent tells the adapter which one to use. It is written to a
 * Parcel and read back in the order group, child, flag.
 */
package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueueHospAdapterVo implements Parcelable {

    public QueueHospGroupVo groupVo;
    public QueueHospChildVo childVo;
    public boolean isParent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects go in with writeParcelable, which records their class so the read side
        // can rebuild them. Either one may be null.
        dest.writeParcelable(this.groupVo, flags);
        dest.writeParcelable(this.childVo, flags);
        dest.writeByte(this.isParent ? (byte) 1 : (byte) 0);
    }

    public QueueHospAdapterVo() {
    }

    protected QueueHospAdapterVo(Parcel in) {
        // Each nested object is read with its own class's loader, in the same order it was
        // written.
        this.groupVo = in.readParcelable(QueueHospGroupVo.class.getClassLoader());
        this.childVo = in.readParcelable(QueueHospChildVo.class.getClassLoader());
        this.isParent = in.readByte() != 0;
    }

    public static final Parcelable.Creator<QueueHospAdapterVo> CREATOR = new Parcelable.Creator<QueueHospAdapterVo>() {
        @Override
        public QueueHospAdapterVo createFromParcel(Parcel source) {
            return new QueueHospAdapterVo(source);
        }

        @Override
        public QueueHospAdapterVo[] newArray(int size) {
            return new QueueHospAdapterVo[size];
        }
    };
}
