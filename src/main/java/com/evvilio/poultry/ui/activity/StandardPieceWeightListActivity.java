/*
 * Goes through every sorted line of the given orders, keeps those in standard weight mode, and
 * adds one Row per kept line while summing the same line into a running total. setSummary then
 * gets the row count followed by the total's describe text.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;

import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.zennedor.common.base.LocalIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准件重列表: each sorted line of the day whose goods are in standard piece weight mode, with
 * its order, pieces and weight.
 */
public class StandardPieceWeightListActivity extends OrderTypeStaActivity {

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, StandardPieceWeightListActivity.class));
    }

    @Override
    protected String getPageTitle() {
        return "标准件重列表";
    }

    @Override
    protected Integer[] getOrderTypes() {
        return new Integer[]{CreateOrderMinusMchParam.OrderType.SortOrder.getValue()};
    }

    @Override
    protected List<Row> buildRows(List<OrderRecord> orders) {
        List<Row> rows = new ArrayList<>();
        SortTotal all = new SortTotal();
        for (OrderRecord order : orders) {
            List<GoodsSort> sorts = order.getSortedList();
            // An order with a null sorted list contributes nothing.
            if (sorts == null) {
                continue;
            }
            for (GoodsSort sort : sorts) {
                if (!sort.isStandardWeightMode()) {
                    continue;
                }
                // Each row gets a new SortTotal so it describes only its own line, while all adds
                // up every kept line.
                SortTotal line = new SortTotal();
                line.unit = sort.getUnit();
                line.add(sort);
                // all.unit is overwritten on each kept line, so the summary carries the unit of
                // the last kept line.
                all.unit = line.unit;
                all.add(sort);
                // Goods name and order name (empty when null) in the first text; order number and
                // line total in the second, each pair separated by four spaces.
                rows.add(new Row(sort.name + "    " + (order.name == null ? "" : order.name), order.orderNo + "    " + line.describe()));
            }
        }
        // For three kept lines this reads "共 3 条    " followed by the total's description.
        setSummary("共 " + rows.size() + " 条    " + all.describe());
        return rows;
    }
}
