/*
 * Export settings for the ExportSalesOrderDetail module over ItemNote rows rather than
 * OrderRecord, with position changes allowed.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.network.param.ItemNote;

import java.util.List;

public class ExportSalesOrderDetailParam extends BaseExportParam<ItemNote> {

    /**
     * Neither constructor sets printUnit, so it stays 0 until assigned.
     */
    public int printUnit;

    public ExportSalesOrderDetailParam(LabelPairChecked.OutputFormat outputFormat, List<ItemNote> dataList) {
        super(LabelPairChecked.ModuleType.ExportSalesOrderDetail, outputFormat, dataList, true);
    }

    /**
     * Builds the settings without a row list; dataList stays null.
     */
    public ExportSalesOrderDetailParam(LabelPairChecked.OutputFormat outputFormat, boolean notExportData) {
        super(LabelPairChecked.ModuleType.ExportSalesOrderDetail, outputFormat, notExportData, true);
    }

}
