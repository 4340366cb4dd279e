/*
 * Export settings for the SortTable module over OrderDetailPair rows, with position changes
 * allowed.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.poultry.model.OrderDetailPair;

import java.util.List;

public class SortTableParam extends BaseExportParam<OrderDetailPair> {

    /**
     * These four display flags are not set by the constructor and default to false.
     */
    public boolean singleTable;
    public boolean clientName;
    public boolean routeDisplay;
    public boolean goodsNoteDisplay;

    public SortTableParam(LabelPairChecked.OutputFormat outputFormat, List<OrderDetailPair> dataList) {
        super(LabelPairChecked.ModuleType.SortTable, outputFormat, dataList, true);
    }

}
