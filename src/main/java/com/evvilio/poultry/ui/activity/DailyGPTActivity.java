/*
 * Builds a gross-profit table from the day's sort and goods-in orders. The sort lines and goods-in
 * lines are totalled by name in two separate groupSorts passes. The two totals are merged per
 * goods, and each goods gets a row of sales, cost and their difference. A summary line carries the
 * totals over all goods, and the setting button opens the settings screen.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.zennedor.common.base.LocalIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.NumberFormatUtils;

/**
 * 日毛利表: per goods, the day's sales amount (shipped lines) against the goods-in cost, and the
 * gross profit between them; the setting button opens DailyGPTSettingActivity.
 */
public class DailyGPTActivity extends OrderTypeStaActivity {

    private static final int SALES = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
    private static final int COST = CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue();

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, DailyGPTActivity.class));
    }

    @Override
    protected String getPageTitle() {
        return "日毛利表";
    }

    @Override
    protected Integer[] getOrderTypes() {
        return new Integer[]{SALES, COST};
    }

    @Override
    protected boolean hasSetting() {
        return true;
    }

    @Override
    protected void onSettingClick() {
        DailyGPTSettingActivity.start(this);
    }

    @Override
    protected List<Row> buildRows(List<OrderRecord> orders) {
        // Each pass returns null for lines of the other order type, so sales and costs are
        // totalled apart.
        Map<String, SortTotal> sales = groupSorts(orders, (order, sort) -> order.orderType == SALES ? sort.name : null);
        Map<String, SortTotal> costs = groupSorts(orders, (order, sort) -> order.orderType == COST ? sort.name : null);
        // Each value is {sales, cost}; the LinkedHashMap lists goods with sales first in their
        // sales order, then cost-only goods.
        Map<String, long[]> byGoods = new LinkedHashMap<>();
        for (SortTotal total : sales.values()) {
            byGoods.put(total.name, new long[]{total.amount, 0});
        }
        // Example: sales A 5000, costs A 3000 and B 1000 give A 5000/3000/2000 and B 0/1000/-1000.
        for (SortTotal total : costs.values()) {
            long[] pair = byGoods.get(total.name);
            if (pair == null) {
                byGoods.put(total.name, new long[]{0, total.amount});
            } else {
                pair[1] = total.amount;
            }
        }
        List<Row> rows = new ArrayList<>();
        long salesSum = 0;
        long costSum = 0;
        for (Map.Entry<String, long[]> entry : byGoods.entrySet()) {
            long[] pair = entry.getValue();
            salesSum += pair[0];
            costSum += pair[1];
            rows.add(new Row(entry.getKey(), describe(pair[0], pair[1])));
        }
        // The summary sums the same pairs as the rows; for the example above it reads 5000, 4000
        // and 1000.
        setSummary("合计    " + describe(salesSum, costSum));
        return rows;
    }

    private static String describe(long sales, long cost) {
        return "销售 " + NumberFormatUtils.formatMoney(sales) + "    成本 " + NumberFormatUtils.formatMoney(cost)
                + "    毛利 " + NumberFormatUtils.formatMoney(sales - cost);
    }
}
