/*
 * Supplies the in-stock and out-stock order types to the shared day summary, and groups the sorted
 * goods of those orders by direction and goods name; the totals of all groups become the summary
 * line.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.zennedor.common.base.LocalIntent;

import java.util.List;

/**
 * 出入库统计: the day's in-stock and out-stock lines, one row per direction and goods with its
 * pieces, weight and amount.
 */
public class InAndOutStockStaActivity extends OrderTypeStaActivity {

    private static final int IN_STOCK = CreateOrderMinusMchParam.OrderType.InStockOrder.getValue();

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, InAndOutStockStaActivity.class));
    }

    @Override
    protected String getPageTitle() {
        return "出入库统计";
    }

    @Override
    protected Integer[] getOrderTypes() {
        return new Integer[]{IN_STOCK, CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()};
    }

    @Override
    protected List<Row> buildRows(List<OrderRecord> orders) {
        // The prefix splits the same goods into separate in and out groups. Any order type other
        // than in-stock is labeled as out, and the key's spaces carry into the row title.
        return toRows(groupSorts(orders, (order, sort) -> (order.orderType == IN_STOCK ? "入库    " : "出库    ") + sort.name));
    }
}
