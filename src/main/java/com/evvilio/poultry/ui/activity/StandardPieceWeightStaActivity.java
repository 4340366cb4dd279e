package com.evvilio.poultry.ui.activity;

import android.content.Context;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.zennedor.common.base.LocalIntent;

import java.util.List;

/**
 * 标准件重统计: the day's sorted lines of goods in standard piece weight mode, one row per goods
 * with its pieces, weight and amount.
 */
public class StandardPieceWeightStaActivity extends OrderTypeStaActivity {

    public static void launch(Context context) {
        context.startActivity(new LocalIntent(context, StandardPieceWeightStaActivity.class));
    }

    @Override
    protected String getPageTitle() {
        return "标准件重统计";
    }

    @Override
    protected Integer[] getOrderTypes() {
        return new Integer[]{CreateOrderMinusMchParam.OrderType.SortOrder.getValue()};
    }

    @Override
    protected List<Row> buildRows(List<OrderRecord> orders) {
        return toRows(groupSorts(orders, (order, sort) -> sort.isStandardWeightMode() ? sort.name : null));
    }
}
