/*
 * Holds shared chat constants: six string key names and twenty distinct int message-type codes.
 * The codes cover ten message kinds, and each kind has one receive code and one send code.
 */
package com.dallavan.chat;

public class ChatConstant {
    public static final String DISPLAY_STYLE = "displayStyle";
    public static final String USER_INFO = "userInfo";
    public static final String DETAILS = "details";
    public static final String CONTENT_TYPE = "contentType";
    public static final String VISIBLE_USER_NAME = "visibleUserName";
    public static final String LOGIN_USER_ID = "LoginUserId";

    //处方
    public static final int MESSAGE_TYPE_RECV_CHUFANG = 1;
    public static final int MESSAGE_TYPE_SEND_CHUFANG = 2;
    //提示
    public static final int MESSAGE_TYPE_RECV_TIPS = 3;
    public static final int MESSAGE_TYPE_SEND_TIPS = 4;
    //评价
    public static final int MESSAGE_TYPE_RECV_EVALUATE = 5;
    public static final int MESSAGE_TYPE_SEND_EVALUATE = 6;
    //结束
    public static final int MESSAGE_TYPE_RECV_END = 7;
    public static final int MESSAGE_TYPE_SEND_END = 8;
    //病历
    public static final int MESSAGE_TYPE_RECV_BINGLI = 9;
    public static final int MESSAGE_TYPE_SEND_BINGLI = 10;
    //图文
    public static final int MESSAGE_TYPE_RECV_RECORD = 11;
    public static final int MESSAGE_TYPE_SEND_RECORD = 12;
    //文字
    public static final int MESSAGE_TYPE_SEND_TEXT = 13;
    public static final int MESSAGE_TYPE_RECV_TEXT = 14;
    //大表情
    public static final int MESSAGE_TYPE_SEND_BIG_EXPRESSION = 15;
    public static final int MESSAGE_TYPE_RECV_BIG_EXPRESSION = 16;
    //语音
    public static final int MESSAGE_TYPE_SEND_VOICE = 17;
    public static final int MESSAGE_TYPE_RECV_VOICE = 18;
    //图片
    public static final int MESSAGE_TYPE_SEND_IMAGE = 19;
    public static final int MESSAGE_TYPE_RECV_IMAGE = 20;
}
