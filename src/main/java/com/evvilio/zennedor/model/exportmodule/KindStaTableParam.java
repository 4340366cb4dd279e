/*
 * Export settings for the KindStaTable module over OrderBundle rows, with singleTable and
 * isAllClient options.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.poultry.model.OrderBundle;

import java.util.List;

public class KindStaTableParam extends BaseExportParam<OrderBundle> {

    public boolean singleTable;

    /**
     * Set by callers after construction; defaults to false.
     */
    public boolean isAllClient;

    public KindStaTableParam(LabelPairChecked.OutputFormat outputFormat, List<OrderBundle> dataList) {
        super(LabelPairChecked.ModuleType.KindStaTable, outputFormat, dataList, true);
    }

}
