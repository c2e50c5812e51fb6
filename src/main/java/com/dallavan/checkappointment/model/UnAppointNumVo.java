/*
 * Carries five integer counts (outpatient, emergency, hospitalization, other and total) and can be
 * passed between Android components inside a Parcel.
 */
package com.dallavan.checkappointment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UnAppointNumVo implements Parcelable {

    private int outpatient;
    private int emergency;
    private int hospitalization;
    private int other;
    private int total;

    public UnAppointNumVo() {
    }

    /**
     * Reads the ints in exactly the order writeToParcel writes them. Reordering one side without
     * the other would mix up the counts.
     */
    protected UnAppointNumVo(Parcel in) {
        outpatient = in.readInt();
        emergency = in.readInt();
        hospitalization = in.readInt();
        other = in.readInt();
        total = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel. Each Parcel is
     * handed to the constructor above.
     */
    public static final Creator<UnAppointNumVo> CREATOR = new Creator<UnAppointNumVo>() {
        @Override
        public UnAppointNumVo createFromParcel(Parcel in) {
            return new UnAppointNumVo(in);
        }

        @Override
        public UnAppointNumVo[] newArray(int size) {
            return new UnAppointNumVo[size];
        }
    };

    public int getOutpatient() {
        return outpatient;
    }

    public void setOutpatient(int outpatient) {
        this.outpatient = outpatient;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    public int getHospitalization() {
        return hospitalization;
    }

    public void setHospitalization(int hospitalization) {
        this.hospitalization = hospitalization;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public int getTotal() {
        return total;
    }

    /**
     * total is stored as given. Nothing here sums the other four counts, so it can disagree with
     * them.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        // Zero, because only plain ints are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(outpatient);
        dest.writeInt(emergency);
        dest.writeInt(hospitalization);
        dest.writeInt(other);
        dest.writeInt(total);
    }
}
