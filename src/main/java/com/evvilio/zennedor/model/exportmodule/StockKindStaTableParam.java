/*
 * Export settings for the StockKindStaTable module over GoodsListItem rows, with position changes
 * allowed.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.poultry.model.GoodsListItem;

import java.util.List;

public class StockKindStaTableParam extends BaseExportParam<GoodsListItem> {

    public StockKindStaTableParam(LabelPairChecked.OutputFormat outputFormat, List<GoodsListItem> dataList) {
        super(LabelPairChecked.ModuleType.StockKindStaTable, outputFormat, dataList, true);
    }

}
