/*
 * Export settings over PoultryItem2 rows whose module type is chosen by the caller rather than
 * fixed here.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.poultry.model.PoultryItem2;

import java.util.List;

public class InOutStockListTableParam extends BaseExportParam<PoultryItem2> {

    public InOutStockListTableParam(LabelPairChecked.OutputFormat outputFormat, LabelPairChecked.ModuleType moduleType, List<PoultryItem2> dataList) {
        super(moduleType, outputFormat, dataList, true);
    }

}
