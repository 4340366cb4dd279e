/*
 * Export settings for the billingStaDetailTable module over OrderDetailPair rows, with position
 * changes allowed.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.poultry.model.OrderDetailPair;

import java.util.List;

public class BillingStaDetailTableParam extends BaseExportParam<OrderDetailPair> {

    public boolean singleTable;

    /**
     * Set by callers after construction; like singleTable, it defaults to false.
     */
    public boolean isMergeIntoOneLine;

    public BillingStaDetailTableParam(LabelPairChecked.OutputFormat outputFormat, List<OrderDetailPair> dataList) {
        super(LabelPairChecked.ModuleType.billingStaDetailTable, outputFormat, dataList, true);
    }

}
