/*
 * Export settings for the batchExportSortData module over OrderRecord rows, with position changes
 * always allowed.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.List;

public class BatchExportSortDataParam extends BaseExportParam<OrderRecord> {

    /**
     * Neither constructor sets printUnit, so it stays 0 until assigned.
     */
    public int printUnit;

    public BatchExportSortDataParam(LabelPairChecked.OutputFormat outputFormat, List<OrderRecord> dataList) {
        super(LabelPairChecked.ModuleType.batchExportSortData, outputFormat, dataList, true);
    }

    /**
     * Builds the settings without a row list; dataList stays null.
     */
    public BatchExportSortDataParam(LabelPairChecked.OutputFormat outputFormat, boolean notExportData) {
        super(LabelPairChecked.ModuleType.batchExportSortData, outputFormat, notExportData, true);
    }

}
