/*
 * Export settings over PoultryItemGroup rows whose module type is chosen by the caller rather than
 * fixed here.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.poultry.model.PoultryItemGroup;

import java.util.List;

public class InOutStockStaTableParam extends BaseExportParam<PoultryItemGroup> {

    public InOutStockStaTableParam(LabelPairChecked.OutputFormat outputFormat, LabelPairChecked.ModuleType moduleType, List<PoultryItemGroup> dataList) {
        super(moduleType, outputFormat, dataList, true);
    }

}
