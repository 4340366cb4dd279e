/*
 * Lists the day's goods-in weighing lines by filling in what OrderTypeStaActivity asks for: the
 * page title, the one order type to load and a row builder over the loaded orders.
 */
package com.evvilio.pork.ui.activity;

import android.content.Context;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.poultry.ui.activity.OrderTypeStaActivity;
import com.evvilio.zennedor.common.base.LocalIntent;

import java.util.List;

/**
 * 猪肉商品进称重报表: the day's goods-in weighing lines, one row per goods with its pieces,
 * weight and amount.
 */
public class GoodsInWeighingStaActivity extends OrderTypeStaActivity {

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, GoodsInWeighingStaActivity.class));
    }

    @Override
    protected String getPageTitle() {
        return "进货称重报表";
    }

    @Override
    protected Integer[] getOrderTypes() {
        return new Integer[]{CreateOrderMinusMchParam.OrderType.GoodsInWeighing.getValue()};
    }

    @Override
    protected List<Row> buildRows(List<OrderRecord> orders) {
        // The key given to groupSorts is the sort name alone, with no batch or order part, so
        // weighing lines of the same goods from different orders share one key.
        return toRows(groupSorts(orders, (order, sort) -> sort.name));
    }
}
