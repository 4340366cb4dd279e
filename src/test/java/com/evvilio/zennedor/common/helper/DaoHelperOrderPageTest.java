package com.evvilio.zennedor.common.helper;

import static org.junit.Assert.assertEquals;

import com.evvilio.network.api.bean.OrderRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The order pages that the sales history, pending sales and gross-profit lists read: page index
 * first, then page size, newest finish time first.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoHelperOrderPageTest {

    @Before
    public void freshDatabase() throws Exception {
        // The helper is a singleton bound to the database of the application it was made for.
        Field instance = DaoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static OrderRecord order(String id, long finishTime) {
        OrderRecord o = new OrderRecord();
        o.orderId = id;
        o.aid = "A1";
        o.mchId = 7L;
        o.orderType = 1;
        o.finishTime = finishTime;
        return o;
    }

    @Test
    public void pagesAreTakenByIndexThenSize() {
        DaoHelper dao = DaoHelper.getInstance();
        long now = System.currentTimeMillis() / 1000;
        dao.getOrderRecordDao().insert(order("o1", now - 300));
        dao.getOrderRecordDao().insert(order("o2", now - 200));
        dao.getOrderRecordDao().insert(order("o3", now - 100));
        OrderRecord otherShop = order("other-shop", now);
        otherShop.mchId = 8L;
        dao.getOrderRecordDao().insert(otherShop);

        List<OrderRecord> first = dao.observeOrdersByPeriodRange("A1", 7L, null, 0, 2).blockingFirst();
        List<OrderRecord> second = dao.observeOrdersByPeriodRange("A1", 7L, null, 1, 2).blockingFirst();

        assertEquals(2, first.size());
        assertEquals("o3", first.get(0).orderId);
        assertEquals("o2", first.get(1).orderId);
        assertEquals(1, second.size());
        assertEquals("o1", second.get(0).orderId);
    }
}
