package com.dallavan.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * 中草药发票信息vo
 *
 */

public class PMHerbalMedicineVo implements Serializable {
    public String feeNo;//费用单号
    public String feeType;//费用分类
    public String feeTypeCode;//费用类别代码
    public String feeName;//费用子类名称
    public String feeDate;//费用日期
    public String deptId;//科室代码
    public String deptName;//科室名称
    public String doctorId;//医生代码
    public String doctorName;//医生名称
    public int quantity;//付数
    public String usage;//用法
    public String totalFee;//总费用
    public String decoctionDesc;//煎药备注

    public List<PMHerbalMedicineDetailsVo> details;//中草药处方明细

}
