/*
 * Sender profile fields; userName starts as an empty string, not null.
 */
package com.dallavan.chat.model.ext;

public class ExtUserInfoVo {
    public String nickName;//昵称
    public String headerUrl;//头像URL
    public String userName="";//用户名称
}
