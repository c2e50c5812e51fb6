/*
 * Holds one field, the picture's fileUrl string, with no behaviour.
 */
package com.dallavan.chat.model.ext;

/**
 * 病历图片
 */
public class ExtPicVo {
    public String fileUrl;
}
