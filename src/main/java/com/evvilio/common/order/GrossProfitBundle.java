/*
 * Holds a ColumnPairChecked and one of its nested DailyGrossProfitTableOrder values, both null
 * until assigned.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.ColumnPairChecked;

public class GrossProfitBundle extends BaseParcelParam {
    public ColumnPairChecked pair;
    public ColumnPairChecked.DailyGrossProfitTableOrder order;
}
