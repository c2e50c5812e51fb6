/*
 * Holds a pre-settlement result with its amounts kept as strings and its items as PMItemsVo, the
 * type that PrePayAdapter lists.
 */
package com.dallavan.inventory.model;

import java.util.List;

public class PMPreSettlementResultVo extends BaseVo {

    public List<String>     duplicated;
    public String           totalFee;
    public String           selfPay;
    public String           precalId;
    public String           insuranceTradeNo;
    public String           insuranceType;
    public String           zyhm;
    public List<PMItemsVo> items;

    public int              resultCode;
    /**
     * These string fields start out empty, while the fields above start out null and resultCode
     * starts at 0.
     */
    public String           resultMessage     = "";
    public String           feeTypeCode       = "";
    public String           feeNo             = "";
    public String           brch              = "";
    public String           brxm              = "";
	public String			extraFeeDesc      =  "";
}
