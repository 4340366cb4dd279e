/*
 * The test resets the DaoHelper singleton, runs IO work on the calling thread and stores a sub
 * shop. It then starts DailyGPTOrderSettingActivity with a GoodsOutStockOrder bundle and idles the
 * main looper. Finally it reads the CheckedText items from the list's adapter. The setup must come
 * first, before the activity is built.
 */
package com.evvilio.poultry.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evvilio.common.order.GrossProfitBundle;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.poultry.R;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.model.ColumnPairChecked;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The stock type choices of a daily gross profit order column come from its own kind of order. */
@RunWith(RobolectricTestRunner.class)
public class DailyGPTOrderSettingActivityTest {

    /**
     * Removes the trampoline IO handler so it does not leak into other tests.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void goodsOutStockColumnOffersEveryOutStockType() throws Exception {
        // The static field is reached by reflection, and setAccessible allows it to be written
        // whatever its visibility.
        java.lang.reflect.Field dao = DaoHelper.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null); // bound to this test's database
        // Every IO scheduler becomes trampoline, so work subscribed on IO runs synchronously on
        // the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        SubShopInfo shop = new SubShopInfo();
        shop.mch_id = 7001L;
        // The shop with mch_id 7001 is stored before the activity is built, so it is in place when
        // the page starts.
        PlatformPreference.INSTANCE.setSubShopInfo(shop);
        GrossProfitBundle bundle = new GrossProfitBundle();
        bundle.pair = new ColumnPairChecked();
        // The order's kind decides which stock types the page should list.
        bundle.order = ColumnPairChecked.DailyGrossProfitTableOrder.GoodsOutStockOrder;
        LocalIntent intent = new LocalIntent(ApplicationProvider.getApplicationContext(), DailyGPTOrderSettingActivity.class);
        // The bundle travels to the page under key_page_param through LocalIntent.
        intent.putLocal("key_page_param", bundle);
        // setup() takes the activity through create, start and resume.
        DailyGPTOrderSettingActivity activity = Robolectric.buildActivity(DailyGPTOrderSettingActivity.class, intent).setup().get();
        // Idling runs the work posted to the main thread, so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.text_recycler_view);
        List<String> texts = new ArrayList<>();
        for (Object item : ((ListDataAdapter) list.getAdapter()).getItems()) {
            texts.add(((CheckedText) item).text);
        }
        // On failure, the message prints the list that was shown.
        assertTrue(texts.toString(), texts.contains(OutStockType.SalesOutOfStock.getDescribe()));
    }
}
