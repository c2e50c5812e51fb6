/*
 * Carries a consultation session's status code, countdowns and ids, and sorts the status code into
 * not-started, in-progress and ended groups. It also maps the code to a display label and passes
 * through Android Parcels. The three groups do not overlap, and code "10" falls into none of them,
 * so a session waiting for payment reads false from all three predicates.
 */
package com.dallavan.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会话信息
 */
public class ChatInfoVo implements Parcelable {
    /**
     * 会话状态 字典值 {"10":"待支付", "11":"已结束", "12":"已取消", "13":"已退款", "14":"已关闭", "15":"已结束", "16":"已退款",
     * "21":"待接单", "22":"进行中", "23":"待下单", "24":"已下单"}
     **/
    public String consultStatus;
    /** 支付倒计时（s） **/
    public int payRemainingSeconds;
    /** 接单倒计时（s） **/
    public int acceptRemainingSeconds;
    /** 结束倒计时（s） **/
    public int endRemainingSeconds;
    /** 创建时间 **/
    public String createTime;
    /** 会话id **/
    public String consultId;

    /**
     * 会话是否未开始
     * 21：待接单
     */
    public boolean isUnStart() {
        // Putting the literal first gives false for a null status instead of throwing.
        return "21".equals(consultStatus);
    }

    /**
     * 会话是否正在进行
     * "22":"进行中", "23":"待下单", "24":"已下单"
     */
    public boolean isInProgress() {
        return "22".equals(consultStatus) || "23".equals(consultStatus) || "24".equals(consultStatus);
    }

    /**
     * 会话是否已结束
     * "11":"已结束", "12":"已取消", "13":"已退款", "14":"已关闭", "15":"已结束", "16":"已退款"}
     */
    public boolean isEnd() {
        return "11".equals(consultStatus) || "12".equals(consultStatus) || "13".equals(consultStatus) ||
                "14".equals(consultStatus) || "15".equals(consultStatus) || "16".equals(consultStatus);
    }

    /**
     * 获取会话状态
     */
    public String getconsultStatus() {
        // Switching on a null String throws NullPointerException, so unlike the predicates this
        // needs consultStatus set. An unknown code such as "99" returns an empty string, and codes
        // 11 and 15 share one label, as do 13 and 16.
        switch (consultStatus) {
            case "10":
                return "待支付";
            case "11":
            case "15":
                return "已结束";
            case "12":
                return "已取消";
            case "13":
            case "16":
                return "已退款";
            case "14":
                return "已关闭";
            case "21":
                return "待接诊";
            case "22":
                return "进行中";
            case "23":
                return "待下单";
            case "24":
                return "已下单";
            default:
                return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The status is declared first but written last, after the three countdown ints and the
        // two strings, and the Parcel constructor reads in this same order.
        dest.writeInt(this.payRemainingSeconds);
        dest.writeInt(this.acceptRemainingSeconds);
        dest.writeInt(this.endRemainingSeconds);
        dest.writeString(this.createTime);
        dest.writeString(this.consultId);
        dest.writeString(this.consultStatus);
    }

    public ChatInfoVo() {
    }

    protected ChatInfoVo(Parcel in) {
        this.payRemainingSeconds = in.readInt();
        this.acceptRemainingSeconds = in.readInt();
        this.endRemainingSeconds = in.readInt();
        this.createTime = in.readString();
        this.consultId = in.readString();
        this.consultStatus = in.readString();
    }

    public static final Creator<ChatInfoVo> CREATOR = new Creator<ChatInfoVo>() {
        @Override
        public ChatInfoVo createFromParcel(Parcel source) {
            return new ChatInfoVo(source);
        }

        @Override
        public ChatInfoVo[] newArray(int size) {
            return new ChatInfoVo[size];
        }
    };
}
