package com.evvilio.poultry.ui.activity;

import static org.junit.Assert.assertEquals;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.supplyhk.model.OrderAddressHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The in/out stock list groups records by finish day (days in first-seen order) and heads each day
 * with its date, except days already headed on an earlier page.
 */
@RunWith(RobolectricTestRunner.class)
public class InAndOutStockListActivityTest {

    static OrderRecord record(String orderNo, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.MARCH, day, hour, 0);
        OrderRecord r = new OrderRecord();
        r.orderNo = orderNo;
        r.finishTime = c.getTimeInMillis() / 1000; // seconds, as the backend sends
        return r;
    }

    @Test
    public void recordsGroupedByDayWithOneHeaderPerNewDay() {
        List<OrderRecord> page = Arrays.asList(record("a", 2, 23), record("b", 1, 9), record("c", 2, 0), record("d", 3, 12));

        List<String> rows = new ArrayList<>();
        for (OrderAddressHolder h : InAndOutStockListActivity.groupByDate(page, Arrays.asList("2026-03-03"))) {
            rows.add(h.order.orderNo + "|" + h.orderNo);
        }

        assertEquals(Arrays.asList("a|2026-03-02", "c|null", "b|2026-03-01", "d|null"), rows);
    }
}
