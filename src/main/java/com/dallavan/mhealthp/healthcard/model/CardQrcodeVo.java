/*
 * Carries one code string, eHealthCode, exposed only through a getter and setter pair.
 */
package com.dallavan.mhealthp.healthcard.model;

import com.dallavan.mhealthp.healthcard.model.base.BaseVo;

public class CardQrcodeVo extends BaseVo {
    private String eHealthCode;

    public String getEhealthCode() {
        return eHealthCode;
    }

    public void setEhealthCode(String ehealthCode) {
        eHealthCode = ehealthCode;
    }
}
