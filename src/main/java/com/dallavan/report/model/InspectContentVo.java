/*
 * Holds one lab test result line and renders it as colored text: the value with its unit, marked
 * with an arrow and colored red when the abnormal flag reports high or low. The fields also travel
 * through an Android Parcel, with the int flag written and read in the same slot among the
 * strings.
 */
package com.dallavan.report.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;

import com.dallavan.common.util.SpannableUtil;
import com.dallavan.report.R;

public class InspectContentVo implements Parcelable {
    public String result;//结果
    public String refRange;//参考值、范围
    public String itemName;//检验项目名称
    public int abnormal;//异常标志(lis) 0正常，1偏高，2偏低
    public String resultUnit;//单位

    /**
     * Builds "result(resultUnit)" and picks the style from abnormal: 0 uses text_primary, 1
     * appends " ↑" and 2 appends " ↓", both in red, and any other value gives plain text with no
     * color. For example result "5.6", unit "mmol/L" and abnormal 1 give "5.6(mmol/L) ↑" in red.
     */
    public SpannableStringBuilder getResult(Context context) {
        String tempResult = result + "(" + resultUnit + ")";
        switch (abnormal) {
            case 0:
                return SpannableUtil.getColorSpannableStr(tempResult, 0, tempResult.length(), ContextCompat.getColor(context, R.color.text_primary));
            case 1:
                // The arrow is appended before the length is taken, so the red span covers it too.
                tempResult += " ↑";
                return SpannableUtil.getColorSpannableStr(tempResult, 0, tempResult.length(), ContextCompat.getColor(context, R.color.red));
            case 2:
                tempResult += " ↓";
                return SpannableUtil.getColorSpannableStr(tempResult, 0, tempResult.length(), ContextCompat.getColor(context, R.color.red));
            default://未知
                return new SpannableStringBuilder(tempResult);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.refRange);
        dest.writeString(this.itemName);
        dest.writeInt(this.abnormal);
        dest.writeString(this.resultUnit);
    }

    public InspectContentVo() {
    }

    protected InspectContentVo(Parcel in) {
        this.result = in.readString();
        this.refRange = in.readString();
        this.itemName = in.readString();
        this.abnormal = in.readInt();
        this.resultUnit = in.readString();
    }

    public static final Creator<InspectContentVo> CREATOR = new Creator<InspectContentVo>() {
        @Override
        public InspectContentVo createFromParcel(Parcel source) {
            return new InspectContentVo(source);
        }

        @Override
        public InspectContentVo[] newArray(int size) {
            return new InspectContentVo[size];
        }
    };
}
