package com.evvilio.aquaticproductdistribution.ui.model.pp;

import com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem;
import com.evvilio.network.param.PeriodTime;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * Page parameter of the sales order gross profit list: the order query conditions, the
 * statistics items to compute each order against and the period they cover.
 */
public class GrossProfitStaListPP {
    public List<WhereCondition> conditions;
    public List<GidGrossProfitStaItem> staItems;
    public PeriodTime periodTime;

    public GrossProfitStaListPP(List<WhereCondition> conditions) {
        this.conditions = conditions;
    }
}
