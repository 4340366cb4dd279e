package com.evvilio.pork.ui.activity;

import static org.junit.Assert.assertEquals;

import com.evvilio.network.api.bean.OrderGoodsPriceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pork billing item editor offers a goods' recent and frequent prices once each: a price of
 * the same client, goods, amount and unit repeats an earlier one and is dropped; another amount or
 * unit is a price of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PorkRecentPricesTest {

    static OrderGoodsPriceItem price(long id, int price, String unit) {
        return new OrderGoodsPriceItem(id, 0, "a1", "1", 0L, "p1", 7, price, unit);
    }

    @Test
    public void repeatedPricesAreOfferedOnce() throws Exception {
        List<OrderGoodsPriceItem> list = new ArrayList<>(Arrays.asList(
                price(1, 1250, "斤"), price(2, 1250, "斤"), price(3, 1300, "斤"), price(4, 1250, "件")));
        List<Long> kept = new ArrayList<>();
        for (Object item : PorkBatchBillingCreateItemActivity.distinctRecentPrices(list)) {
            kept.add(((OrderGoodsPriceItem) item).getId());
        }
        assertEquals(Arrays.asList(1L, 3L, 4L), kept);
        list = new ArrayList<>(Arrays.asList(price(5, 900, "斤"), price(6, 900, "斤")));
        assertEquals(1, PorkBatchBillingCreateItemActivity.distinctFrequentPrices(list).size());
    }
}
