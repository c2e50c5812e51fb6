/*
 * Plain data holder for one billed cost item, with price and subtotal as numbers but quantity as
 * text.
 */
package com.dallavan.dischargesettlement.model;

public class CyjsDetailCostChildVo {

    public String costType;
    public String costName;
    public double costUnitPrice;
    public double costSubtotal;
    public String costUnit;
    public String costQuantity;

}
