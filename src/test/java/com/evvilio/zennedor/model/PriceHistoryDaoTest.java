/*
 * Saves three price records of one goods (gid 12) and one team (teamId 3) through DaoHelper, runs
 * ConsumptionKeyBuilder.refreshPrices, then lists them back. The check is that all three remain,
 * the newest price comes first, and it is marked latest.
 */
package com.evvilio.zennedor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvilio.zennedor.common.helper.DaoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.order.print.ConsumptionKeyBuilder;

/**
 * The price records of one goods and department keep every past price once the newest is marked
 * latest.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceHistoryDaoTest {

    @Test
    public void everyPastPriceOfGoodsAndTeamIsKept() throws Exception {
        // DaoHelper keeps the database of an earlier test's application
        Field instance = DaoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the static instance so the getInstance below builds a new helper.
        instance.set(null, null);
        List<PriceHistory> histories = new ArrayList<>();
        // Prices 401, 402 and 403 with times rising by 1 ms, so the i = 3 record is the newest.
        for (int i = 1; i <= 3; i++) {
            PriceHistory history = new PriceHistory();
            history.gid = 12;
            history.teamId = 3;
            history.price = 400 + i;
            history.time = 1700000000000L + i;
            histories.add(history);
        }
        DaoHelper.getInstance().savePriceHistories(histories);
        // Runs between save and list, so the listing sees the prices after the refresh.
        ConsumptionKeyBuilder.refreshPrices("a1");
        List<PriceHistory> stored = DaoHelper.getInstance().listPriceHistories(12, 3);
        // All three past prices are kept, not only the latest.
        assertEquals(3, stored.size());
        // The newest price, 403, is listed first.
        assertEquals(Integer.valueOf(403), stored.get(0).price);
        assertTrue(stored.get(0).latest);
    }
}
