/*
 * Export settings for the RawMaterialStaTable module over StorePrePurchaseItem rows, with position
 * changes allowed.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import java.util.List;

public class RawMaterialStaTableParam extends BaseExportParam<StorePrePurchaseItem> {

    public RawMaterialStaTableParam(LabelPairChecked.OutputFormat outputFormat, List<StorePrePurchaseItem> dataList) {
        super(LabelPairChecked.ModuleType.RawMaterialStaTable, outputFormat, dataList, true);
    }

}
