/*
 * One published evaluation as listed by EvaluateAdapter, holding the patient's name, score,
 * content, time and chosen labels, which can be parceled for passing between components.
 */
package com.dallavan.evaluate.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EvaluateVo implements Parcelable {
    public String patientName;//姓名
    /**
     * The adapter halves and rounds this to fill its star bar, so a score of 9 becomes 4.5 and
     * shows as 5 stars.
     */
    public double score;
    public String content;//评价内容
    public String evaluateTime;//评价时间
    /**
     * The adapter hides its label row when this is null or empty, and otherwise shows each label's
     * title.
     */
    public List<EvaluateLabVo> labelList;//评价选择的标签

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order, and the Parcel constructor must read them back
        // in that same order.
        dest.writeString(this.patientName);
        dest.writeDouble(this.score);
        dest.writeString(this.content);
        dest.writeString(this.evaluateTime);
        dest.writeTypedList(this.labelList);
    }

    public EvaluateVo() {
    }

    protected EvaluateVo(Parcel in) {
        this.patientName = in.readString();
        this.score = in.readDouble();
        this.content = in.readString();
        this.evaluateTime = in.readString();
        this.labelList = in.createTypedArrayList(EvaluateLabVo.CREATOR);
    }

    public static final Creator<EvaluateVo> CREATOR = new Creator<EvaluateVo>() {
        @Override
        public EvaluateVo createFromParcel(Parcel source) {
            return new EvaluateVo(source);
        }

        @Override
        public EvaluateVo[] newArray(int size) {
            return new EvaluateVo[size];
        }
    };
}
