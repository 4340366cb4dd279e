/*
 * Export settings for the BusinessReportOne module over OrderSummary rows, with position changes
 * allowed.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.poultry.model.OrderSummary;

import java.util.List;

public class BusinessReportOneStaParam extends BaseExportParam<OrderSummary> {

    public boolean singleTable; // 单表
    public boolean isAllClient; // 全部客户
    /**
     * No constructor sets printUnit, so it stays 0 until assigned.
     */
    public int printUnit;

    public BusinessReportOneStaParam(LabelPairChecked.OutputFormat outputFormat, List<OrderSummary> dataList) {
        super(LabelPairChecked.ModuleType.BusinessReportOne, outputFormat, dataList, true);
    }

}
