package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.zennedor.common.base.LocalIntent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.NumberFormatUtils;

/**
 * 随车单列表: the day's shipped orders that carry a car number, newest first, each row with its
 * car number, client, order number and amount.
 */
public class FollowCarOrderListActivity extends OrderTypeStaActivity {

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, FollowCarOrderListActivity.class));
    }

    /** The first car number among the order's item notes, or null. */
    static String getCarNo(OrderRecord order) {
        if (order.itemNote != null) {
            for (ItemNote note : order.itemNote) {
                if (!TextUtils.isEmpty(note.carNo)) {
                    return note.carNo;
                }
            }
        }
        return null;
    }

    /** Keeps the orders whose car number, client name or order number holds the keyword. */
    static void filterOrderList(String keyword, List<OrderRecord> list) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        Iterator<OrderRecord> it = list.iterator();
        while (it.hasNext()) {
            OrderRecord order = it.next();
            String carNo = getCarNo(order);
            boolean hit = (carNo != null && carNo.contains(keyword))
                    || (order.name != null && order.name.contains(keyword))
                    || (order.orderNo != null && order.orderNo.contains(keyword));
            if (!hit) {
                it.remove();
            }
        }
    }

    /** Orders the list newest finish time first. */
    static void formatOrderList(List<OrderRecord> list) {
        list.sort((a, b) -> Long.compare(b.finishTime, a.finishTime));
    }

    /** Drops the orders without a car number: they are no follow-car orders. */
    static void handleOrderList(List<OrderRecord> list) {
        list.removeIf(order -> getCarNo(order) == null);
    }

    static void appendOrderList(List<OrderRecord> list, List<OrderRecord> more) {
        list.addAll(more);
    }

    static void mergeOrderLists(List<OrderRecord> list, List<OrderRecord> first, List<OrderRecord> second) {
        list.addAll(first);
        list.addAll(second);
    }

    @Override
    protected String getPageTitle() {
        return "随车单";
    }

    @Override
    protected Integer[] getOrderTypes() {
        return new Integer[]{CreateOrderMinusMchParam.OrderType.SortOrder.getValue()};
    }

    @Override
    protected List<Row> buildRows(List<OrderRecord> orders) {
        List<OrderRecord> list = new ArrayList<>(orders);
        handleOrderList(list);
        formatOrderList(list);
        List<Row> rows = new ArrayList<>();
        double sum = 0;
        for (OrderRecord order : list) {
            sum += order.price;
            rows.add(new Row(getCarNo(order) + "    " + (order.name == null ? "" : order.name),
                    order.orderNo + "    " + NumberFormatUtils.formatMoney(order.price)));
        }
        setSummary("共 " + rows.size() + " 单    金额 " + NumberFormatUtils.formatMoney(sum));
        return rows;
    }
}
