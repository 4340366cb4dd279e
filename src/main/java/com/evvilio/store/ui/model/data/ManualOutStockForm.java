package com.evvilio.store.ui.model.data;

import com.evvilio.store.ui.model.ManualOutStockItem;
import com.evvilio.zennedor.model.PoultryPrePurchaseFormLabel;

import java.util.List;

/**
 * Page parameter of the manual out-stock screen: the items to pick from and the filter label
 * they were listed under.
 */
public class ManualOutStockForm {
    public List<ManualOutStockItem> items;
    public PoultryPrePurchaseFormLabel label;
}
