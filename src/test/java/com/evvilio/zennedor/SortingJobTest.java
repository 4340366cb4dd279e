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
        return seedSortOrder(deliveryTime, 6, "白菜", new JsonObject(), new JsonObject());
    }

    /**
     * As seedSortOrder, for an order of the given type (6 sort, 18 segmentation...) with one line
     * of the named goods; goodsFields and lineFields are added to the goods and to the line.
     */
    static long seedSortOrder(long deliveryTime, int orderType, String goods, JsonObject goodsFields,
                              JsonObject lineFields) throws Exception {
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        long mchId = PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        long gid = store.seedGoods(aid, "蔬菜", goods, "斤", 2.5);
        JsonObject goodsRow = SupplierJobTest.<Long>backendTable("goods").get(gid);
        for (String key : goodsFields.keySet()) goodsRow.add(key, goodsFields.get(key));
        JsonObject client = new JsonObject();
        client.addProperty("username", "张记饭店");
        client.addProperty("card_status", 1);
        client.addProperty("mch_mode", 1);
        String pid = store.seedClient(aid, client);
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        order.addProperty("mch_id", mchId);
        order.addProperty("order_type", orderType);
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
        line.addProperty("name", goods);
        line.addProperty("unit", "斤");
        line.addProperty("order_net", 1000);
        line.addProperty("pid", pid);
        line.addProperty("pid_name", "张记饭店");
        line.addProperty("note1", "张记饭店");
        line.addProperty("order_type", orderType);
        line.addProperty("order_time", now);
        line.addProperty("delivery_time", deliveryTime);
        line.addProperty("sorted_status", false);
        for (String key : lineFields.keySet()) line.add(key, lineFields.get(key));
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

    /** Tomorrow, in seconds: a delivery day goods sorting lists. */
    static long tomorrow() {
        return System.currentTimeMillis() / 1000 + 24 * 3600;
    }

    /** Opens that entry (its text) of the shop tab. */
    void openShop(String entry) throws Exception {
        start.act("tab:shop_tab");
        start.act("tap:text=" + entry);
    }

    /** On the manual sort screen: a sort of 1 斤, confirmed. */
    void manualSortOneJin() throws Exception {
        start.act("type:numberEt=1");
        start.act("tap:btn_payment");
        start.act("tap:dialog_ok_btn");
    }

    /** Goods sorting lists the line (tomorrow's delivery); a manual sort of 1 斤 goes back to the backend. */
    @Test
    public void goodsSortListsLineAndManualSortSendsWeight() throws Exception {
        start = Start.signedIn("13800004001", 1008, 30);
        long lineMid = seedSortOrder(tomorrow());
        openShop("Goods sort");
        assertEquals("GoodsSortActivity", screen());
        start.find("text=白菜");
        start.find("text=Appointment data order net 2斤");
        start.act("tap:text=白菜");
        assertEquals("ManualSortActivity", screen());
        manualSortOneJin();
        JsonObject line = SupplierJobTest.<Long>backendTable("sorted").get(lineMid);
        assertTrue("sorted weight sent: " + line, line.has("actual_net"));
        assertEquals(500, line.get("actual_net").getAsInt());
    }

    /** The manual sort row's detail button opens the sort label detail with the line's goods, client and ordered quantity. */
    @Test
    public void manualSortDetailShowsSortLine() throws Exception {
        start = Start.signedIn("13971000002", 1008);
        seedSortOrder(tomorrow());
        openShop("Goods sort");
        start.act("tap:text=白菜");
        start.act("tap:separateBtn");
        assertEquals("SortLabelDetailXActivity", screen());
        assertEquals("白菜", ((TextView) start.find("sort_name")).getText().toString());
        assertEquals("张记饭店", ((TextView) start.find("sort_client")).getText().toString());
    }

    /** Client sorting lists the client of the line. */
    @Test
    public void clientSortListsClient() throws Exception {
        start = Start.signedIn("13800004002", 1008);
        seedSortOrder(tomorrow());
        openShop("Client sort");
        assertEquals("ClientSortActivity", screen());
        start.find("text=张记饭店");
    }

    /** The sort statistics' goods row opens its detail (SortStaItemDetailActivity): the goods' sort lines and their ordered weight. */
    @Test
    @Config(qualifiers = "w360dp-h2400dp-mdpi") // room for the statistics' goods list
    public void sortStaGoodsDetailListsSortLines() throws Exception {
        start = Start.signedIn("13969000009", 1008);
        seedSortOrder(System.currentTimeMillis() / 1000);
        openShop("Sort statistics");
        SalesOrderJobTest.menu(start, "snapshot"); // the goods row
        assertEquals("SortStaItemDetailActivity", screen());
        assertEquals("白菜", ((TextView) start.find("title")).getText().toString());
        assertEquals("1", ((TextView) start.find("count")).getText().toString());
        assertEquals("2斤", ((TextView) start.find("orderNet")).getText().toString());
    }

    /** The sort statistics total today's ordered weight. */
    @Test
    public void sortStaTotalsOrderedWeight() throws Exception {
        start = Start.signedIn("13800004003", 1008);
        seedSortOrder(System.currentTimeMillis() / 1000);
        openShop("Sort statistics");
        assertEquals("SortStaActivity", screen());
        assertEquals("2斤", ((TextView) start.find("orderWeightText")).getText().toString());
    }

    /**
     * Poultry (1100) sort details of today's sort order (白菜 2 斤 for 张记饭店, unsorted): client
     * sorting opens the client's detail with one goods row, goods sorting opens the goods' detail
     * with one client row, both with the whole 2 斤 still to sort.
     */
    @Test
    public void poultrySortDetailsListTheLine() throws Exception {
        start = PoultryBillingJobTest.signedInStaff("13910000002", 1100, aid -> { });
        JsonObject unsorted = new JsonObject();
        unsorted.addProperty("status", com.evvilio.network.api.bean.GoodsSort.SortStatus.Unsorted.getValue());
        seedSortOrder(System.currentTimeMillis() / 1000, 6, "白菜", new JsonObject(), unsorted);
        openShop("Client sort");
        assertEquals("ClientSortActivity", screen());
        start.act("tap:ll_info");
        assertEquals("ClientSortDetailActivity", screen());
        com.evvilio.zennedor.model.ClientSortStaItem.DetailItem goodsRow = (com.evvilio.zennedor.model.ClientSortStaItem.DetailItem) onlyRow(start, "swipe_recycler_view");
        assertEquals("白菜", goodsRow.goodsName);
        assertEquals(1000, goodsRow.unsortedOrderNet);
        assertEquals(com.evvilio.network.api.bean.GoodsSort.SortStatus.Unsorted.getValue().intValue(), goodsRow.sortStatus);
        start.act("back");
        start.act("back");
        start.act("tap:text=Goods sort");
        assertEquals("GoodsSortActivity", screen());
        start.act("tap:root");
        assertEquals("GoodsSortDetailActivity", screen());
        com.evvilio.zennedor.model.GoodsSortStaItem.DetailItem clientRow = (com.evvilio.zennedor.model.GoodsSortStaItem.DetailItem) onlyRow(start, "recycler_view_093d");
        assertEquals("张记饭店", clientRow.pidName);
        assertEquals(1000, clientRow.billingOrderNet);
        assertEquals(1000, clientRow.unsortedOrderNet);
    }

    /**
     * Poultry (1100) standard piece weight: of today's sorted lines only the one in standard weight
     * mode (co_type bit 4: 鸡翅, 3 件, 1500 g) is listed and totalled, by line and by goods.
     */
    @Test
    public void standardPieceWeightListsOnlyStandardLines() throws Exception {
        start = PoultryBillingJobTest.signedInStaff("13910000003", 1100, aid -> { });
        long now = System.currentTimeMillis() / 1000;
        seedSortOrder(now);
        JsonObject line = new JsonObject();
        line.addProperty("co_type", 4);
        line.addProperty("num", 3);
        line.addProperty("actual_net", 1500);
        line.addProperty("sorted_status", true);
        seedSortOrder(now, 6, "鸡翅", new JsonObject(), line);
        openShop("Standard package weight");
        assertEquals("StandardPieceWeightListActivity", screen());
        pullToRefresh(start, "refresh");
        String summary = ((TextView) start.find("tv_summary")).getText().toString();
        assertTrue(summary, summary.startsWith("共 1 条    件数 3    重量 3.00斤"));
        TextView title = ((androidx.recyclerview.widget.RecyclerView) start.find("recycler_view")).getChildAt(0).findViewById(android.R.id.text1);
        assertTrue(title.getText().toString().startsWith("鸡翅"));
        start.act("back");
        start.act("tap:text=Prepare goods");
        assertEquals("StandardPieceWeightStaActivity", screen());
        summary = ((TextView) start.find("tv_summary")).getText().toString();
        assertTrue(summary, summary.startsWith("共 1 项    件数 3    重量 3.00斤"));
        start.find("text=鸡翅");
    }

    /**
     * Sort operation records (1008): a manual sort of 1 斤 leaves its record on the line; the
     * billing statistics list it among today's operation records.
     */
    @Test
    public void manualSortIsListedInTodaysOperationRecords() throws Exception {
        start = Start.signedIn("13910000004", 1008, 30);
        seedSortOrder(tomorrow());
        openShop("Goods sort");
        start.act("tap:text=白菜");
        assertEquals("ManualSortActivity", screen());
        manualSortOneJin();
        while (!"MainActivity".equals(screen())) start.act("back");
        start.act("tab:list_tab");
        SalesOrderJobTest.menu(start, "text_and_id_04bc");
        assertEquals("BillingStaActivity", screen());
        start.act("tap:operation_record_view");
        assertEquals("SortOperationRecordListActivity", screen());
        assertEquals("手动分拣1斤", ((com.evvilio.zennedor.model.SortRecordList) onlyRow(start, "recycler_view")).opNote);
    }

    /** Pulls the screen's SwipeRefreshLayout of that id down, as a user's swipe does. */
    static void pullToRefresh(Start start, String id) throws Exception {
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(start.find(id))).onRefresh();
        start.act("wait:1500");
    }

    /** The one row of the screen's list of that id (asserted to hold one). */
    static Object onlyRow(Start start, String listId) {
        java.util.List<Object> rows = rows(start, listId);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** The rows of the screen's list of that id (a MultiTypeAdapter's items). */
    static java.util.List<Object> rows(Start start, String listId) {
        return ((recycler.adapter.MultiTypeAdapter) ((androidx.recyclerview.widget.RecyclerView) start.find(listId)).getAdapter()).getItems();
    }

    /**
     * Poultry (1100) summaries of today's sort order: processing technology totals the line under
     * its goods' catena, the miscellaneous products summary lists the goods of a miscellaneous part.
     */
    @Test
    public void poultrySummariesTotalSortLine() throws Exception {
        start = PoultryBillingJobTest.signedInStaff("13906000011", 1100, aid -> { });
        JsonObject goods = new JsonObject();
        JsonObject detail = new JsonObject();
        detail.addProperty("catena", "白切");
        goods.add("com_detail", detail);
        goods.addProperty("distribution", 5);
        seedSortOrder(System.currentTimeMillis() / 1000, 6, "鸡脚", goods, new JsonObject());
        openShop("Processing technology summary");
        assertEquals("ProcessingTechnologySummaryStaActivity", screen());
        com.evvilio.poultry.model.RouteSummaryStaItem route = (com.evvilio.poultry.model.RouteSummaryStaItem) onlyRow(start, "recyclerView");
        assertEquals("白切", route.routeName);
        assertEquals(1000, route.stopCount);
        assertEquals(1, route.cardAmount);
        start.act("back");
        start.act("tap:text=Miscellaneous products audit");
        assertEquals("MiscellaneousProductsSummaryActivity", screen());
        assertEquals("鸡脚", ((com.evvilio.zennedor.model.GoodsSortStaItem) onlyRow(start, "rv_goods_sort_summary")).goodsName);
    }
}
