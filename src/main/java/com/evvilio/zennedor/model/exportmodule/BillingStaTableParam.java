/*
 * Export settings for the billingStaTable module over untyped Object rows, with an extra
 * kindStaAndDisplay flag.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;

import java.util.List;

public class BillingStaTableParam extends BaseExportParam<Object> {

    public boolean kindStaAndDisplay;

    public BillingStaTableParam(LabelPairChecked.OutputFormat outputFormat, List<Object> dataList) {
        super(LabelPairChecked.ModuleType.billingStaTable, outputFormat, dataList, true);
    }

}
