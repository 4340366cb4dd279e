package com.evvilio.zennedor.common.file.excel.delivery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeliveryOrderSheetTest {

    /** A scanned row may hold a number, as the customer row's amount here; the search goes on past it. */
    @Test
    public void titleSearchPassesRowsWithNumericCells() {
        Map<Integer, Object> customer = new HashMap<>();
        customer.put(0, "鲜果超市");
        customer.put(1, 3.0);
        Map<Integer, Object> title = new HashMap<>();
        title.put(0, "品名");
        title.put(1, "单位");
        title.put(2, "备注");
        DeliveryRow found = DeliveryOrderSheet.findTitleRow(List.of(customer, title), 0);
        assertEquals(1, found.row);
        assertEquals("单位", found.category);
        assertEquals(1, found.level);
    }
}
