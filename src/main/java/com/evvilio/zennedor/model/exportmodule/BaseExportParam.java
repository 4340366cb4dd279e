/*
 * Base settings for one export job: which module and output format, the rows of type T, and
 * display flags. Subclasses fix the module type and add their own options.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;

import java.util.List;

public class BaseExportParam<T> {

    public LabelPairChecked.ModuleType moduleType;
    public LabelPairChecked.OutputFormat outputFormat;
    public boolean notExportData; // 不导出数据

    public List<T> dataList; // 数据

    public boolean positionChangeable; // 调整位置
    /**
     * No constructor sets this flag, so it is false until assigned.
     */
    public boolean atLeastCheckOne;

    /**
     * Used when rows are supplied; notExportData is left false.
     */
    public BaseExportParam(LabelPairChecked.ModuleType moduleType, LabelPairChecked.OutputFormat outputFormat, List<T> dataList, boolean positionChangeable) {
        this.moduleType = moduleType;
        this.outputFormat = outputFormat;
        this.dataList = dataList;
        this.positionChangeable = positionChangeable;
    }

    /**
     * Used when no rows are supplied; dataList is left null, so readers must check notExportData
     * or null.
     */
    public BaseExportParam(LabelPairChecked.ModuleType moduleType, LabelPairChecked.OutputFormat outputFormat, boolean notExportData, boolean positionChangeable) {
        this.moduleType = moduleType;
        this.outputFormat = outputFormat;
        this.notExportData = notExportData;
        this.positionChangeable = positionChangeable;
    }

}
