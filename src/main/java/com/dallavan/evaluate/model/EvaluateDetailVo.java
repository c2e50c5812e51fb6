/*
 * Holds one evaluation's detail, including its permission flag, time, content, status, average
 * score and chosen labels and scores, and can be passed between Android components through a
 * Parcel.
 */
package com.dallavan.evaluate.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EvaluateDetailVo implements Parcelable {
    public int isEvaluable;//是否允许评分 1:允许 其它:不允许
    public String evaluateTime;//评价时间
    public String content;//评价内容
    public int status;//评价状态
    public double averageScore;//平均分
    public List<EvaluateLabVo> labelList;
    public List<EvaluateScoreVo> scoreList;

    /**
     * True only when isEvaluable is exactly 1; 0, 2 or any other value counts as not allowed.
     */
    public boolean evaluable() {
        return isEvaluable == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one,
        // so adding or moving a field means changing both places together.
        dest.writeInt(this.isEvaluable);
        dest.writeString(this.evaluateTime);
        dest.writeString(this.content);
        dest.writeInt(this.status);
        dest.writeDouble(this.averageScore);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null and empty lists come back as they went in.
        dest.writeTypedList(this.labelList);
        dest.writeTypedList(this.scoreList);
    }

    public EvaluateDetailVo() {
    }

    protected EvaluateDetailVo(Parcel in) {
        this.isEvaluable = in.readInt();
        this.evaluateTime = in.readString();
        this.content = in.readString();
        this.status = in.readInt();
        this.averageScore = in.readDouble();
        // Nested items are rebuilt through the label and score classes' own CREATORs, so their
        // parcel layouts must stay in step too.
        this.labelList = in.createTypedArrayList(EvaluateLabVo.CREATOR);
        this.scoreList = in.createTypedArrayList(EvaluateScoreVo.CREATOR);
    }

    public static final Creator<EvaluateDetailVo> CREATOR = new Creator<EvaluateDetailVo>() {
        @Override
        public EvaluateDetailVo createFromParcel(Parcel source) {
            return new EvaluateDetailVo(source);
        }

        @Override
        public EvaluateDetailVo[] newArray(int size) {
            return new EvaluateDetailVo[size];
        }
    };
}
