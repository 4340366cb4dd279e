package com.evvilio.zennedor;

import static com.evvilio.zennedor.SalesOrderJobTest.menu;
import static com.evvilio.zennedor.SalesOrderJobTest.screen;
import static com.evvilio.zennedor.SalesOrderJobTest.seedSalesOrder;
import static com.evvilio.zennedor.SalesOrderJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.evvilio.zennedor.common.preference.PlatformPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.PlatformBackend;

/** Filter drawers: a filter set in a list screen's drawer narrows the list to the matching rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FilterJobTest {

    /** Whether a shown view carries that text. */
    static boolean shows(Start start, String text) {
        try {
            start.find("text=" + text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The goods rows of the billing statistics. */
    static java.util.List<com.evvilio.zennedor.model.BillingStaItem> billingStaRows(Start start) {
        java.util.List<com.evvilio.zennedor.model.BillingStaItem> rows = new java.util.ArrayList<>();
        for (Object item : SortingJobTest.rows(start, "recycler_view")) {
            if (item instanceof com.evvilio.zennedor.model.BillingStaItem) rows.add((com.evvilio.zennedor.model.BillingStaItem) item);
        }
        return rows;
    }

    /**
     * Two clients with a sales order each: the sales statistics' and the sales history's drawers,
     * with one client picked, count and list only that client's order. Of an effective and a
     * frozen client, the client list's drawer (冻结) keeps only the frozen one.
     * Of two goods sorted today, the billing statistics' drawer with one goods picked keeps its row.
     * Of two suppliers, the supplier list's drawer with a supplier label picked keeps the labelled one.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void deliveryListsFilteredByDrawer() throws Exception {
        Start start = Start.signedIn("13970000001", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        seedSalesOrder("张三饭店", "白菜", 5000, 2500);
        seedSalesOrder("李四餐馆", "土豆", 10000, 4000);
        PlatformBackend.get().store.seedClient(aid, "赵六超市");
        JsonObject frozen = new JsonObject();
        frozen.addProperty("username", "王五冻品");
        frozen.addProperty("card_status", 3);
        frozen.addProperty("mch_mode", 0);
        PlatformBackend.get().store.seedClient(aid, frozen);

        start.act("tab:list_tab");
        menu(start, "text_and_id_0566");
        assertEquals("SalesStaActivity", screen(start));
        assertEquals("2张", text(start, "order_count"));
        start.act("tap:filter");
        start.act("tap:layout_select_client");
        assertEquals("SelectClientActivity", screen(start));
        start.act("tap:text=张三饭店");
        assertEquals("SalesStaActivity", screen(start));
        start.act("tap:bnt_confirm");
        assertEquals("1张", text(start, "order_count"));
        assertTrue(text(start, "sales_amount").endsWith(" 25"));

        start.act("back");
        menu(start, "start_0564");
        assertEquals("SalesHistoricalActivity", screen(start));
        assertEquals(2, SortingJobTest.rows(start, "rv_sales_historical_list").size());
        start.act("tap:ll_toolbar_filter");
        start.act("tap:group_client");
        assertEquals("SelectClientActivity", screen(start));
        start.act("tap:text=李四餐馆");
        assertEquals("SalesHistoricalActivity", screen(start));
        start.act("tap:tv_done");
        assertEquals("李四餐馆", text(start, "name"));
        assertEquals(1, SortingJobTest.rows(start, "rv_sales_historical_list").size());

        start.act("back");
        start.act("tab:home_tab");
        assertTrue(shows(start, "赵六超市"));
        start.act("tap:filter_btn");
        start.act("tap:text=冻结");
        start.act("tap:tv_collapse");
        assertTrue(shows(start, "王五冻品"));
        assertTrue(!shows(start, "赵六超市"));

        long now = System.currentTimeMillis() / 1000;
        SortingJobTest.seedSortOrder(now);
        SortingJobTest.seedSortOrder(now, 6, "土豆", new JsonObject(), new JsonObject());
        start.act("tab:list_tab");
        menu(start, "text_and_id_04bc");
        assertEquals("BillingStaActivity", screen(start));
        assertEquals(2, billingStaRows(start).size());
        start.act("tap:filter_btn");
        start.act("tap:goodsSelectButton");
        assertEquals("SelectGoodsActivity", screen(start));
        start.act("tap:check_box");
        start.act("tap:goon_text");
        assertEquals("BillingStaActivity", screen(start));
        start.act("tap:completeButton");
        java.util.List<com.evvilio.zennedor.model.BillingStaItem> rows = billingStaRows(start);
        assertEquals(1, rows.size());
        assertEquals("白菜", rows.get(0).name);

        start.act("back");
        JsonObject label = new JsonObject();
        label.addProperty("name", "冷链供应商");
        label.addProperty("type", 1);
        com.google.gson.JsonArray labels = new com.google.gson.JsonArray();
        labels.add(label);
        java.lang.reflect.Method addItems = PlatformBackend.get().store.getClass().getDeclaredMethod("addItems", String.class, com.google.gson.JsonArray.class);
        addItems.setAccessible(true);
        String labelId = ((java.util.List<String>) addItems.invoke(PlatformBackend.get().store, aid, labels)).get(0);
        JsonObject labelled = new JsonObject();
        labelled.addProperty("username", "东海水产行");
        labelled.addProperty("card_status", 1);
        labelled.addProperty("mch_mode", 2);
        JsonObject infoMch = new JsonObject();
        infoMch.addProperty("mch_id", Long.parseLong(labelId));
        com.google.gson.JsonArray infoMchs = new com.google.gson.JsonArray();
        infoMchs.add(infoMch);
        labelled.add("info_mch", infoMchs);
        PlatformBackend.get().store.seedClient(aid, labelled);
        JsonObject other = new JsonObject();
        other.addProperty("username", "南山菜行");
        other.addProperty("card_status", 1);
        other.addProperty("mch_mode", 2);
        PlatformBackend.get().store.seedClient(aid, other);
        SupplierJobTest.tapMenu(start, SupplierJobTest.MENU_SUPPLIERS);
        assertEquals("SupplierManagementActivity", screen(start));
        start.act("tap:btn_refresh");
        assertTrue(shows(start, "东海水产行") && shows(start, "南山菜行"));
        start.act("tap:btn_filter");
        start.act("tap:text=冷链供应商");
        start.act("tap:tv_confirm");
        assertTrue(shows(start, "东海水产行"));
        assertTrue(!shows(start, "南山菜行"));
    }

    /**
     * Poultry (1100) weigh billing statistics of two goods weighed today (三黄鸡 0.8 kg, 鸡翅 0.5 kg):
     * the weighing record drawer with one goods picked keeps that goods' row and total.
     */
    @Test
    public void weighBillingStaFilteredByGoods() throws Exception {
        Start start = PoultryBillingJobTest.signedInStaff("13970000002", 1100, aid -> { });
        weighBillingLine("三黄鸡", 800);
        weighBillingLine("鸡翅", 500);
        start.act("tab:shop_tab");
        start.act("tap:text=Weigh billing sta");
        assertEquals("WeighBillingStaActivity", screen(start));
        assertEquals(2, SortingJobTest.rows(start, "rv_recyclerView").size());
        start.act("tap:iv_addFilter");
        start.act("tap:layout_goods");
        assertEquals("SelectGoodsActivity", screen(start));
        start.act("tap:check_box");
        start.act("tap:goon_text");
        assertEquals("WeighBillingStaActivity", screen(start));
        start.act("tap:btn_commit");
        java.util.List<Object> rows = SortingJobTest.rows(start, "rv_recyclerView");
        assertEquals(1, rows.size());
        assertEquals("三黄鸡", ((com.evvilio.poultry.model.GoodsStock) rows.get(0)).stockCode);
        assertEquals(800, ((com.evvilio.poultry.model.GoodsStock) rows.get(0)).inCount);
    }

    /** A sorted line of today's sort order of that goods, from weigh billing (content 称重开单). */
    static void weighBillingLine(String goods, int net) throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("sorted_status", true);
        line.addProperty("actual_net", net);
        line.addProperty("num", 1);
        long mid = SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 6, goods, new JsonObject(), line);
        JsonObject sorted = StockJobTest.<Long>backendTable("sorted").get(mid);
        StockJobTest.<String>backendTable("orders").get(sorted.get("oid").getAsString()).addProperty("content", "称重开单");
    }
}
