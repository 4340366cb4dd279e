package com.evvilio.poultry.ui.activity;

import static org.junit.Assert.assertEquals;

import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The day summaries of one kind of order (single bird production, transfer sequence, goods-in
 * weighing...) group the sorted lines by the screen's key: a line weighs its actual net, or its
 * ordered net while it has none, and a line without a key is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTypeStaActivityTest {

    static GoodsSort line(String name, int num, int actualNet, int orderNet, int amount) {
        GoodsSort sort = new GoodsSort();
        sort.name = name;
        sort.setUnit("斤");
        sort.setNum(num);
        sort.setActualNet(actualNet);
        sort.setOrderNet(orderNet);
        sort.setAmount(amount);
        return sort;
    }

    static OrderRecord order(GoodsSort... lines) {
        OrderRecord order = new OrderRecord();
        order.sortedList = new ArrayList<>(Arrays.asList(lines));
        return order;
    }

    @Test
    public void linesGroupedByKeyWithActualOrOrderedWeight() {
        OrderRecord first = order(line("鸡翅", 2, 1000, 1200, 500), line("鸡腿", 4, 2000, 2000, 900));
        OrderRecord second = order(line("鸡翅", 1, 0, 600, 300));
        Map<String, OrderTypeStaActivity.SortTotal> groups = OrderTypeStaActivity.groupSorts(Arrays.asList(first, second),
                (o, sort) -> "鸡腿".equals(sort.name) ? null : sort.name);
        assertEquals(1, groups.size());
        OrderTypeStaActivity.SortTotal wings = groups.get("鸡翅");
        assertEquals(2, wings.lines);
        assertEquals(3, wings.pieces);
        // 1000 g sorted plus 600 g ordered and not yet weighed
        assertEquals(1600, wings.weight);
        assertEquals(800, wings.amount);
        assertEquals("斤", wings.unit);
    }
}
