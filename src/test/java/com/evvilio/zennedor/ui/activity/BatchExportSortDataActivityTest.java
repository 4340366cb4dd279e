package com.evvilio.zennedor.ui.activity;

import static org.junit.Assert.assertEquals;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.DeliveryTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The order of the batch export of sort data by delivery time: latest delivery first, orders
 * without a delivery end time last, times far apart compared without overflow.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchExportSortDataActivityTest {

    static OrderRecord order(String orderId, Long deliveryEnd) {
        OrderRecord record = new OrderRecord();
        record.orderId = orderId;
        record.deliveryTime = new DeliveryTime(deliveryEnd == null ? null : deliveryEnd - 3600, deliveryEnd);
        return record;
    }

    @Test
    public void sortOrdersRunFromLatestDelivery() throws Exception {
        List<OrderRecord> list = new ArrayList<>(Arrays.asList(
                order("none", null), order("early", 1_700_000_000L), order("far", 5_000_000_000L), order("late", 1_700_086_400L)));
        List<OrderRecord> sorted = BatchExportSortDataActivity.sortByDeliveryTime(list);
        List<String> ids = new ArrayList<>();
        for (OrderRecord record : sorted) ids.add(record.orderId);
        assertEquals(Arrays.asList("far", "late", "early", "none"), ids);
    }
}
