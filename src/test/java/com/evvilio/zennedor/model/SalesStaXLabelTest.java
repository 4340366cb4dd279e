package com.evvilio.zennedor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvilio.network.param.PeriodTime;
import com.evvilio.zennedor.common.preference.CachePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The sales statistics filter label: the delivery period it stands for and the card levels it keeps per page. */
@RunWith(RobolectricTestRunner.class)
public class SalesStaXLabelTest {

    /** 今日 is the business day (shifted by the day-start hour) that holds now; 昨日 ends right before it. */
    @Test
    public void yesterdayEndsWhereTheBusinessDayOfNowBegins() {
        SalesStaXLabel label = SalesStaXLabel.getDefault();
        label.deliveryTime = DeliveryTimeLabel.DeliveryTime.Today.getDescribe();
        PeriodTime today = label.getDeliveryTimePeriodTime(4);
        label.deliveryTime = DeliveryTimeLabel.DeliveryTime.Yesterday.getDescribe();
        PeriodTime yesterday = label.getDeliveryTimePeriodTime(4);
        assertTrue(today.isBetween(System.currentTimeMillis() / 1000));
        assertEquals(24 * 3600 - 1, today.getEnd() - today.getStart());
        assertEquals(today.getStart() - 1, yesterday.getEnd());
        assertEquals(24 * 3600 - 1, yesterday.getEnd() - yesterday.getStart());
    }

    /** A custom delivery range is taken only with both bounds; a missing one leaves no delivery period. */
    @Test
    public void customDeliveryRangeNeedsBothBounds() {
        SalesStaXLabel label = SalesStaXLabel.getDefault();
        label.deliveryTime = DeliveryTimeLabel.DeliveryTime.Custom.getDescribe();
        PeriodTime range = label.getDeliveryTimePeriodTime(0, 1000L, 5000L);
        assertEquals(1000, range.getStart());
        assertEquals(5000, range.getEnd());
        assertNull(label.getDeliveryTimePeriodTime(0, 1000L, null));
    }

    /** Card levels confirmed on one page come back in that page's default label only. */
    @Test
    public void cardLevelsAreKeptPerPage() {
        // the cache is opened per signed-in user
        CachePreference.INSTANCE.init(RuntimeEnvironment.getApplication(), "13970000003");
        SalesStaXLabel label = SalesStaXLabel.getDefault("SalesStaActivity");
        assertNull(label.cardLevelList);
        label.cardLevelList = Arrays.asList("A", "B");
        label.saveCardLevelList("SalesStaActivity");
        assertEquals(Arrays.asList("A", "B"), SalesStaXLabel.getDefault("SalesStaActivity").cardLevelList);
        assertNull(SalesStaXLabel.getDefault("GrossProfitStaActivity").cardLevelList);
        SalesStaXLabel.cleanCardLevelList("SalesStaActivity");
        assertNull(SalesStaXLabel.getDefault("SalesStaActivity").cardLevelList);
    }
}
