/*
 * Export settings for the routeSummarySta module over RouteSummaryStaItem rows, with position
 * changes allowed.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import java.util.List;

public class RouteSummaryStaParam extends BaseExportParam<RouteSummaryStaItem>{

    /**
     * Not set by the constructor; stays null until assigned.
     */
    public String orderDateTag;

    public RouteSummaryStaParam(LabelPairChecked.OutputFormat outputFormat, List<RouteSummaryStaItem> dataList) {
        super(LabelPairChecked.ModuleType.routeSummarySta, outputFormat, dataList, true);
    }

}
