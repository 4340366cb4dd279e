/*
 * Holds a PeriodTime, a list of account names and an optional DailyGrossProfitTableOrder. Both
 * constructors store the accountNames argument in names, along with the period; only the
 * three-argument constructor sets order, and the two-argument one leaves it null.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.network.param.PeriodTime;

import java.util.List;

public class PeriodBundle extends BaseParcelParam {

    public PeriodTime period;
    public List<String> names;
    public ColumnPairChecked.DailyGrossProfitTableOrder order;

    public PeriodBundle(List<String> accountNames, PeriodTime period) {
        this.names = accountNames;
        this.period = period;
    }

    public PeriodBundle(List<String> accountNames, PeriodTime period, ColumnPairChecked.DailyGrossProfitTableOrder order) {
        this.names = accountNames;
        this.period = period;
        this.order = order;
    }

}
