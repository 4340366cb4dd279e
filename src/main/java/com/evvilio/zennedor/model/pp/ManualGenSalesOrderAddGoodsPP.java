/*
 * A plain holder for adding goods to a manual sales order: a filter label, an IntelliSalesStaItem
 * and one of its SortGoodsItem entries.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.IntelliSalesStaItem;

public class ManualGenSalesOrderAddGoodsPP {

    public IntelliSalesLabel filterLabel;
    public IntelliSalesStaItem staItem;
    public IntelliSalesStaItem.SortGoodsItem sortGoodsItem;

}
