/*
 * Two user types; declaration order fixes each constant's ordinal.
 */
package com.dallavan.dischargemedication.moduleConfig;

/**
 * 接入模块的用户类型：决定请求地址和header
 */
public enum TypeOfUser {
    HWLYY,
    JKCS
}
