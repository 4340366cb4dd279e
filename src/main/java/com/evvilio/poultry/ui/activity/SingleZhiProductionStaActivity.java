package com.evvilio.poultry.ui.activity;

import android.content.Context;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.zennedor.common.base.LocalIntent;

import java.util.List;

/**
 * 单只生产统计(家禽): the day's single bird tiered weighing lines, one row per goods (grade) with
 * its pieces, weight and amount.
 */
public class SingleZhiProductionStaActivity extends OrderTypeStaActivity {

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, SingleZhiProductionStaActivity.class));
    }

    /** Puts both emitted lists, first then second, into the combined list. */
    static void combineProductionLists(List list, List first, List second) {
        list.addAll(first);
        list.addAll(second);
    }

    @Override
    protected String getPageTitle() {
        return "单只生产统计";
    }

    @Override
    protected Integer[] getOrderTypes() {
        return new Integer[]{CreateOrderMinusMchParam.OrderType.SingleZhiTieredWeight.getValue()};
    }

    @Override
    protected List<Row> buildRows(List<OrderRecord> orders) {
        return toRows(groupSorts(orders, (order, sort) -> sort.name));
    }
}
