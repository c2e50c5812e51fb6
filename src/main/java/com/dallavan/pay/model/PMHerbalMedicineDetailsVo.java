package com.dallavan.pay.model;

import java.io.Serializable;

/**
 * 中草药发票明细vo
 *
 */

public class PMHerbalMedicineDetailsVo implements Serializable{
    public String itemCode;//药品编码
    public String itemName;//药品名称
    public String specification;//规格
    public String groupNo;//组套号
    public String dosageUnit;//剂量单位
    public String price;//单价
    public int quantity;//总次数
    public String totalFee;//	总费用
    public String frequencyCode;//频次代码
    public String frequency;//频次
    public String usageCode;//用法代码
    public String usage;//用法
    public String remark;//备注
}
