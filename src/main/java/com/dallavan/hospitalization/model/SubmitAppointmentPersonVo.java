/*
 * Holds an appointment patient's personal details as twelve string fields and carries them between
 * Android components through a Parcel. writeToParcel writes the fields in a fixed order, and
 * CREATOR rebuilds the object through the Parcel constructor, which reads them back in that same
 * order.
 */
package com.dallavan.hospitalization.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitAppointmentPersonVo implements Parcelable {
	
	public String patientName;//患者姓名
	public String nation;//民族
	public String patientAge;//年龄
	public String idCardType;//证件类型
	public String idCardNumber;//证件号
	public String phoneNo;//手机号
	public String presentAddress;//现住址
	public String placeOfOrigin;//户籍所在地
	public String birthplace;//出生地
	public String maritalStatus;//婚姻状况
	public String profession;//职业
	public String workPlace;//工作单位
    public SubmitAppointmentPersonVo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two methods shifts every later value into the wrong
     * field.
     */
    protected SubmitAppointmentPersonVo(Parcel in) {
    	patientName = in.readString();
    	nation = in.readString();
    	patientAge = in.readString();
    	idCardType = in.readString();
    	idCardNumber = in.readString();
    	phoneNo = in.readString();
    	presentAddress = in.readString();
    	placeOfOrigin = in.readString();
    	birthplace = in.readString();
    	maritalStatus = in.readString();
    	profession = in.readString();
    	workPlace = in.readString();
    }

    public static final Creator<SubmitAppointmentPersonVo> CREATOR = new Creator<SubmitAppointmentPersonVo>() {
        @Override
        public SubmitAppointmentPersonVo createFromParcel(Parcel in) {
            return new SubmitAppointmentPersonVo(in);
        }

        @Override
        public SubmitAppointmentPersonVo[] newArray(int size) {
            // Gives an array of the requested size with every slot null, for Parcel code that
            // reads arrays of this type.
            return new SubmitAppointmentPersonVo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(patientName);
    	dest.writeString(nation);
    	dest.writeString(patientAge);
    	dest.writeString(idCardType);
    	dest.writeString(idCardNumber);
    	dest.writeString(phoneNo);
    	dest.writeString(presentAddress);
    	dest.writeString(placeOfOrigin);
    	dest.writeString(birthplace);
    	dest.writeString(maritalStatus);
    	dest.writeString(profession);
    	dest.writeString(workPlace);
    }

  
}
