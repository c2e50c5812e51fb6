/*
 * Groups cost items under one charge category, with a group total and a flag for whether the list
 * is expanded.
 */
package com.dallavan.dischargesettlement.model;

import java.util.List;

public class CyjsDetailCostGroupVo {

    /**
     * Only state is kept here; nothing in this class reads or toggles the flag.
     */
    public boolean isExpanded;

    public String chargeType;
    public String chargeName;
    public double amount;
    public List<CyjsDetailCostChildVo> costList;
}
