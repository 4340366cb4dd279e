package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sorting jobs (分拣) on the shop tab: a sort order with one line (白菜 2 斤 for 张记饭店) is on the
 * backend; goods sorting and client sorting list it, a manual sort sends the sorted weight back, the
 * sort statistics total its ordered weight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SortingJobTest {

    Start start;

    /** Ends the test's activities, so that their RxBus subscriptions do not outlive it. */
    @After
    public void tearDown() {
        if (start != null) SupplierJobTest.closeAll(start);
    }

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /**
     * A sort order (order_type 6, in effect) delivered on the given day (seconds) with one sorting
     * line of 1000 (g, 2 斤), as the backend holds them.
     */
    static long seedSortOrder(long deliveryTime) throws Exception {
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        long mchId = PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        long gid = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        JsonObject client = new JsonObject();
        client.addProperty("username", "张记饭店");
        client.addProperty("card_status", 1);
        String pid = store.seedClient(aid, client);
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        order.addProperty("mch_id", mchId);
        order.addProperty("order_type", 6);
        order.addProperty("order_status", 1);
        order.addProperty("pid", pid);
        order.addProperty("pid_name", "张记饭店");
        order.addProperty("finish_time", now);
        JsonObject delivery = new JsonObject();
        delivery.addProperty("time1", deliveryTime);
        delivery.addProperty("time2", deliveryTime);
        order.add("delivery_time", delivery);
        String oid = store.seedOrder(aid, order);
        JsonObject line = new JsonObject();
        line.addProperty("oid", oid);
        line.addProperty("mch_id", mchId);
        line.addProperty("gid", gid);
        line.addProperty("name", "白菜");
        line.addProperty("unit", "斤");
        line.addProperty("order_net", 1000);
        line.addProperty("pid", pid);
        line.addProperty("pid_name", "张记饭店");
        line.addProperty("note1", "张记饭店");
        line.addProperty("order_type", 6);
        line.addProperty("order_time", now);
        line.addProperty("delivery_time", deliveryTime);
        line.addProperty("sorted_status", false);
        JsonArray rows = new JsonArray();
        rows.add(line);
        java.lang.reflect.Method upsert = store.getClass().getDeclaredMethod("upsertSorted", String.class, JsonArray.class);
        upsert.setAccessible(true);
        upsert.invoke(store, aid, rows);
        for (JsonObject l : SupplierJobTest.<Long>backendTable("sorted").values()) {
            if (oid.equals(l.get("oid").getAsString())) return l.get("mid").getAsLong();
        }
        throw new AssertionError("no sorting line seeded");
    }

    /** Goods sorting lists the line (tomorrow's delivery); a manual sort of 1 斤 goes back to the backend. */
    @Test
    public void goodsSortListsLineAndManualSortSendsWeight() throws Exception {
        start = Start.signedIn("13800004001", 1008, 30);
        long lineMid = seedSortOrder(System.currentTimeMillis() / 1000 + 24 * 3600);
        start.act("tab:shop_tab");
        start.act("tap:text=Goods sort");
        assertEquals("GoodsSortActivity", screen());
        start.find("text=白菜");
        start.find("text=Appointment data order net 2斤");
        start.act("tap:text=白菜");
        assertEquals("ManualSortActivity", screen());
        start.act("type:numberEt=1");
        start.act("tap:btn_payment");
        start.act("tap:dialog_ok_btn");
        JsonObject line = SupplierJobTest.<Long>backendTable("sorted").get(lineMid);
        assertTrue("sorted weight sent: " + line, line.has("actual_net"));
        assertEquals(500, line.get("actual_net").getAsInt());
    }

    /** Client sorting lists the client of the line. */
    @Test
    public void clientSortListsClient() throws Exception {
        start = Start.signedIn("13800004002", 1008);
        seedSortOrder(System.currentTimeMillis() / 1000 + 24 * 3600);
        start.act("tab:shop_tab");
        start.act("tap:text=Client sort");
        assertEquals("ClientSortActivity", screen());
        start.find("text=张记饭店");
    }

    /** The sort statistics total today's ordered weight. */
    @Test
    public void sortStaTotalsOrderedWeight() throws Exception {
        start = Start.signedIn("13800004003", 1008);
        seedSortOrder(System.currentTimeMillis() / 1000);
        start.act("tab:shop_tab");
        start.act("tap:text=Sort sta");
        assertEquals("SortStaActivity", screen());
        assertEquals("2斤", ((TextView) start.find("orderWeightText")).getText().toString());
    }
}
