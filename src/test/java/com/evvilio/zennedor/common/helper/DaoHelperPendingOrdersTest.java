/*
 * Saves 501 held orders of one type plus one of another type through DaoHelper, then reads them
 * back with findAllPendingOrders. The check is that a read crossing the 500-row page boundary
 * returns all of them, only of the type asked for, newest time first. Before each test the
 * singleton's static instance field is cleared by reflection, so the next getInstance builds a new
 * helper.
 */
package com.evvilio.zennedor.common.helper;

import static org.junit.Assert.assertEquals;

import com.evvilio.zennedor.model.PendingOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The held-order lists of sales billing and intelligent billing read every held order of their
 * type, 500 rows a page.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoHelperPendingOrdersTest {

    @Before
    public void freshDatabase() throws Exception {
        Field instance = DaoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void heldOrdersBeyondOnePageAreAllRead() {
        int type = PendingOrder.PendingType.WeightBilling.getValue();
        List<PendingOrder> held = new ArrayList<>();
        // 501 rows is one more than a 500-row page, so a read that stopped after one page would
        // come back short.
        for (int i = 0; i < 501; i++) {
            PendingOrder order = new PendingOrder();
            order.type = type;
            order.uuid = "u" + i;
            // Times grow by 1000 ms per index, so u500 is the newest and u0 the oldest.
            order.time = 1700000000000L + i * 1000L;
            held.add(order);
        }
        PendingOrder other = new PendingOrder();
        // A held order of another type, which must not appear in the WeightBilling read.
        other.type = PendingOrder.PendingType.IntelliBilling.getValue();
        other.uuid = "other";
        held.add(other);
        DaoHelper.getInstance().savePendingOrders(held);

        List<PendingOrder> all = DaoHelper.getInstance().findAllPendingOrders(type, false);

        // 501 rows: the whole WeightBilling set across both pages, without the IntelliBilling one.
        assertEquals(501, all.size());
        // Newest first: u500 at index 0 and u0 at index 500.
        assertEquals("u500", all.get(0).uuid);
        assertEquals("u0", all.get(500).uuid);
    }
}
