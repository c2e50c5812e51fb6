package com.dallavan.pay.model;

/**
 * One row of the paid list: a paid record (parentVo) or one of its items (childVo), and isParent
 * says which one applies.
 */
public class PayedAdapterVo {

    public PayedVo parentVo;
    public PayedItemVo childVo;
    public boolean isParent;
}
