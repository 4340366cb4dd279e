/*
 * Passes a single sales history label to a page as a plain, non-parcelled argument.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.SalesHistoricalLabel;

/**
 * 售卖统计参数
 */
public class SalesHistoricalParam extends PageParam {
    public SalesHistoricalLabel label;
}
