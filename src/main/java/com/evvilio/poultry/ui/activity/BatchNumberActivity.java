package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.zennedor.common.base.LocalIntent;

import java.util.List;

/**
 * 批次号查询: the day's goods-in and shipped lines grouped by batch number and goods, each row
 * with its pieces, weight and amount.
 */
public class BatchNumberActivity extends OrderTypeStaActivity {

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, BatchNumberActivity.class));
    }

    @Override
    protected String getPageTitle() {
        return "批次号查询";
    }

    @Override
    protected Integer[] getOrderTypes() {
        return new Integer[]{CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue(),
                CreateOrderMinusMchParam.OrderType.SortOrder.getValue()};
    }

    @Override
    protected List<Row> buildRows(List<OrderRecord> orders) {
        return toRows(groupSorts(orders, (order, sort) -> {
            // The batch number is the exp code; lines without one are not part of any batch.
            if (TextUtils.isEmpty(sort.getExp())) {
                return null;
            }
            String direction = order.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue() ? "进货" : "出货";
            return sort.getExp() + "    " + sort.name + "    " + direction;
        }));
    }
}
