/*
 * Seeds two order records for the signed-in merchant, opens the daily gross profit sales order
 * screen with a period bundle naming both ids, and checks that the count view reads "2". The io
 * scheduler is switched to trampoline, so the screen's load runs synchronously. The main looper is
 * then idled before the count is read, and resetRx removes the scheduler hook after each test.
 */
package com.evvilio.poultry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.evvilio.common.order.PeriodBundle;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.poultry.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColumnPairChecked;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The orders behind a daily gross profit cell show the count of the checked ones once they load. */
@RunWith(RobolectricTestRunner.class)
public class DailyGPTSalesOrderActivityTest {

    @After
    public void resetRx() {
        // Restores the default schedulers so the trampoline hook does not leak into later tests of
        // the same run.
        RxJavaPlugins.reset();
    }

    /**
     * Each order's aid and mchId match the member card and sub-shop set up in the test, and its
     * finish time is the period's start.
     */
    static OrderRecord order(String orderId) {
        OrderRecord order = new OrderRecord();
        order.orderId = orderId;
        order.aid = "aid-7002";
        order.mchId = 7002L;
        order.finishTime = 1767225600L;
        return order;
    }

    @Test
    public void loadedOrdersAreCountedInTheSummary() throws Exception {
        // The field is private and static, so it is made accessible and set on a null target.
        java.lang.reflect.Field dao = DaoHelper.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null); // bound to this test's database
        // background work runs at once, so the summary reads the adapter when it is asked to
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The card's aid and the shop's mch_id equal those on the seeded orders (7002), so both
        // orders belong to the current merchant.
        ActivityBrief card = new ActivityBrief();
        card.setAid("aid-7002");
        PlatformPreference.INSTANCE.setMemberCard(card);
        SubShopInfo shop = new SubShopInfo();
        shop.mch_id = 7002L;
        PlatformPreference.INSTANCE.setSubShopInfo(shop);
        DaoHelper.getInstance().getOrderRecordDao().insertOrReplaceInTx(order("o-1"), order("o-2"));

        // The period spans 1767312000 - 1767225600 = 86400 seconds, one day, and lists both seeded
        // ids.
        PeriodBundle bundle = new PeriodBundle(Arrays.asList("o-1", "o-2"), new PeriodTime(1767225600L, 1767312000L),
                ColumnPairChecked.DailyGrossProfitTableOrder.GoodsSalesOrder);
        LocalIntent intent = new LocalIntent(ApplicationProvider.getApplicationContext(), DailyGPTSalesOrderActivity.class);
        intent.putLocal("key_page_param", bundle);
        DailyGPTSalesOrderActivity activity = Robolectric.buildActivity(DailyGPTSalesOrderActivity.class, intent).setup().get();
        // Runs work posted to the main thread so the count view is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", ((TextView) activity.findViewById(R.id.count_tv)).getText().toString());
    }
}
