/*
 * Masks an identity card number or a phone number for display by keeping the leading and trailing
 * digits; null becomes "" and input of an unexpected length comes back unchanged.
 */
package com.dallavan.mhealthp.healthcard.utils;

public class CommonUtilx {

    /**
     * 证件号只显示前3位和后4位
     */
    public static String getCardStrToHide(String card) {
        if (card == null || card.length() <= 7) {
            return card == null ? "" : card;
        }
        StringBuilder sb = new StringBuilder(card.substring(0, 3));
        // One star for each middle character: 18 characters give 3 digits, 11 stars and 4 digits,
        // and 8 characters give a single star.
        for (int i = 3; i < card.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(card.substring(card.length() - 4)).toString();
    }

    /**
     * 手机号中间4位显示为*
     */
    public static String getPhoneStr(String phone) {
        // Only exactly 11 characters are masked, so "12345678901" becomes "123****8901".
        if (phone == null || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
