/*
 * Export settings for the exportSalesOrderDetailTwo module over OrderRecord rows, with position
 * changes always allowed.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.List;

public class ExportSalesOrderDetailTwoParam extends BaseExportParam<OrderRecord> {

    /**
     * Neither constructor sets printUnit, so it stays 0 until assigned.
     */
    public int printUnit;

    public ExportSalesOrderDetailTwoParam(LabelPairChecked.OutputFormat outputFormat, List<OrderRecord> dataList) {
        super(LabelPairChecked.ModuleType.exportSalesOrderDetailTwo, outputFormat, dataList, true);
    }

    /**
     * Builds the settings without a row list; dataList stays null.
     */
    public ExportSalesOrderDetailTwoParam(LabelPairChecked.OutputFormat outputFormat, boolean notExportData) {
        super(LabelPairChecked.ModuleType.exportSalesOrderDetailTwo, outputFormat, notExportData, true);
    }

}
