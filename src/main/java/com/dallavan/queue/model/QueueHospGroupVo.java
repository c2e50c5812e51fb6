package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A department header in the hospital queue list, holding the department's queues in listQueues.
 * Only departmentName, departmentLocation and listQueues are written to and read from a Parcel.
 */
public class QueueHospGroupVo implements Parcelable {

    /**
     * These four fields default to "" rather than null. They are not parcelled, so after a Parcel
     * round trip they hold "" again.
     */
    public String regDeptId = "";
    public String regDeptName = "";
    public String departmentName;
    public String departmentLocation;

    public String queueSize = "";
    public String queueFlag = "";
    public List<QueueHospChildVo> listQueues;

    public QueueHospGroupVo() {
    }

    protected QueueHospGroupVo(Parcel in) {
        this.departmentName = in.readString();
        this.departmentLocation = in.readString();
        // The child list is rebuilt with the CREATOR of QueueHospChildVo, matching writeTypedList
        // in writeToParcel.
        this.listQueues = in.createTypedArrayList(QueueHospChildVo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentName);
        dest.writeString(this.departmentLocation);
        dest.writeTypedList(this.listQueues);
    }

    public static final Parcelable.Creator<QueueHospGroupVo> CREATOR = new Parcelable.Creator<QueueHospGroupVo>() {
        @Override
        public QueueHospGroupVo createFromParcel(Parcel source) {
            return new QueueHospGroupVo(source);
        }

        @Override
        public QueueHospGroupVo[] newArray(int size) {
            return new QueueHospGroupVo[size];
        }
    };
}
