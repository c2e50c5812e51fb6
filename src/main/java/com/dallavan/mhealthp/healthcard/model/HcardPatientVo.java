/*
 * An empty BaseVo subclass; it adds no fields or behaviour of its own.
 */
package com.dallavan.mhealthp.healthcard.model;

import com.dallavan.mhealthp.healthcard.model.base.BaseVo;

public class HcardPatientVo extends BaseVo {

}
