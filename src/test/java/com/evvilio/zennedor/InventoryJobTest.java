package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Inventory count (盘点) job from the list tab: goods put into a warehouse are counted on the
 * inventory screen, and the count reaches the backend as an inventory order with the counted
 * quantity and the difference to the stock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class InventoryJobTest {

    Start start;

    String text(String id) {
        return StockJobTest.text(start, id);
    }

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /**
     * The inventory list shows a count order of the warehouse (20 yuan counted, 2 斤 short),
     * opens its detail, and its summary totals the shortfall.
     */
    @Test
    public void inventoryListShowsCountOrder() throws Exception {
        start = Start.signedIn("13905000003", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        long gid = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        String pid = store.seedClient(aid, StockJobTest.client("一号仓", 3, "1"));
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        order.addProperty("pid", pid);
        order.addProperty("name", "一号仓");
        order.addProperty("order_type", 41);
        order.addProperty("order_status", 1);
        order.addProperty("price", 2000);
        order.addProperty("t", now);
        order.addProperty("finish_time", now);
        JsonObject diff = new JsonObject();
        diff.addProperty("gid", gid);
        diff.addProperty("name", "白菜");
        diff.addProperty("unit", "斤");
        diff.addProperty("net", -1000);
        diff.addProperty("price", -500);
        com.google.gson.JsonArray diffs = new com.google.gson.JsonArray();
        diffs.add(diff);
        order.add("item_note", diffs);
        String orderNo = store.order(store.seedOrder(aid, order)).get("order_no").getAsString();
        StockJobTest.openMenu(start, StockJobTest.MENU_INVENTORY_LIST);
        assertEquals("InventoryListActivity", screen());
        assertEquals(orderNo, text("text_no"));
        assertTrue(text("text_user_name").endsWith("一号仓"));
        start.act("tap:item_view");
        assertEquals("InventoryOrderDetailActivity", screen());
        assertEquals(orderNo, text("tv_order_no"));
        assertEquals("一号仓", text("tv_order_name"));
        assertTrue(text("tv_order_price").endsWith(" 20元"));
        start.act("back");
        // the summary of the listed counts: 2 斤 short
        SalesOrderJobTest.menuEntry(start, "btn_more", "btn_check_inventory");
        assertEquals("InventorySummaryStaActivity", screen());
        assertTrue(text("text_line2").endsWith(" -2斤"));
    }

    /**
     * Signs in, puts 10 斤 of 白菜 at 2.5 into the warehouse 一号仓 through the in-stock screen and
     * opens the inventory screen with that warehouse picked for a count; returns the merchant's aid.
     */
    String countInStockedWarehouse(String phone) throws Exception {
        return countInStockedWarehouse(phone, null);
    }

    /** As countInStockedWarehouse, 白菜 being of that distribution (1 整只; null: none) on the backend. */
    String countInStockedWarehouse(String phone, Integer distribution) throws Exception {
        start = Start.signedIn(phone, 1008);
        long mid = StockJobTest.seed();
        if (distribution != null) StockJobTest.<Long>backendTable("goods").get(mid).addProperty("distribution", distribution);
        StockJobTest.openMenu(start, StockJobTest.MENU_IN_STOCK);
        StockJobTest.addStockLine(start, "10", "2.5");
        StockJobTest.saveInStock(start);
        start.act("back");
        start.act("tap:" + StockJobTest.MENU_INVENTORY);
        assertEquals("GoodsInventoryXActivity", screen());
        start.act("tap:change_btn");
        start.act("tap:body");
        return PlatformPreference.INSTANCE.getMemberCard().getAid();
    }

    /** On a count checkout: 8 斤 counted and saved; returns the inventory order (type 41) the backend keeps. */
    JsonObject submitCountOf8(String aid) throws Exception {
        start.act("type:edit_actual_net=8");
        start.act("tap:tv_note");
        start.act("tap:dialog_ok_btn");
        assertEquals("GoodsInventoryXActivity", screen());
        JsonObject order = StockJobTest.stockOrder(aid, 41);
        assertNotNull("inventory order kept by the backend", order);
        return order;
    }

    /**
     * 10 斤 at 2.5 are in stock; a partial count by goods name finds 8 斤, which makes an
     * inventory order of 8 斤 worth 20 yuan, 2 斤 (5 yuan) short.
     */
    @Test
    public void countGoodsInWarehouse() throws Exception {
        String aid = countInStockedWarehouse("13800009101");
        start.act("tap:selection_button");
        start.act("tap:check_box");
        start.act("tap:goon_text");
        start.act("tap:confirm_button");
        assertEquals("GoodsNameInventoryCheckoutXActivity", screen());
        JsonObject order = submitCountOf8(aid);
        assertEquals("一号仓", order.get("name").getAsString());
        JsonObject line = order.getAsJsonArray("sorted_list").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        // 8 斤 counted (500 net units a 斤) worth 20 yuan
        assertEquals(4000, line.get("actual_net").getAsInt());
        assertEquals(2000, line.get("amount").getAsInt());
        // 2 斤 short of the 10 in stock: 5 yuan
        JsonObject diff = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals(-1000, diff.get("net").getAsInt());
        assertEquals(-500, diff.get("price").getAsInt());
    }

    /**
     * A count of whole-zhi goods (白菜 delivered 整只) by goods name: its stock, 10 斤 put in with no
     * zhi, gets a zhi count typed (3 只) on the checkout; the screen takes it and keeps the 3.
     */
    @Test
    public void countZhiOfWholeZhiGoodsStockedWithoutZhi() throws Exception {
        countInStockedWarehouse("13975100001", 1);
        start.act("tap:selection_button");
        start.act("tap:check_box");
        start.act("tap:goon_text");
        start.act("tap:confirm_button");
        assertEquals("GoodsNameInventoryCheckoutXActivity", screen());
        start.act("type:edit_zhi_number=3");
        assertEquals("GoodsNameInventoryCheckoutXActivity", screen());
        assertEquals("3", text("edit_zhi_number"));
        com.evvilio.zennedor.model.GoodsInventoryStockItem row =
                (com.evvilio.zennedor.model.GoodsInventoryStockItem) SortingJobTest.rows(start, "rv_entries").get(0);
        assertEquals(5000, row.getActualNet());
        assertEquals(0, row.getZhiNumber());
        assertEquals(3, (int) row.getInventoryZhiNumber());
    }

    /** A count by agent number: the goods' agent number picked (SelectAgentNoXActivity) is the inventory's selection. */
    @Test
    public void countPicksAgentNo() throws Exception {
        start = Start.signedIn("13973000002", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        long mid = stubs.backend.PlatformBackend.get().store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        StockJobTest.<Long>backendTable("goods").get(mid).addProperty("agent_no", "A01");
        StockJobTest.openMenu(start, StockJobTest.MENU_INVENTORY);
        start.act("tap:switch_type_btn");
        start.act("tap:text=商品品名");
        start.act("tap:selection_button");
        assertEquals("SelectAgentNoXActivity", screen());
        start.act("tap:text=A01");
        start.act("tap:btn_ok");
        assertEquals("GoodsInventoryXActivity", screen());
        assertEquals("A01", text("selection_summary_text"));
    }

    /**
     * A count by primary kind: the kind 蔬菜 picked on the inventory screen brings its goods (白菜,
     * 10 斤 in stock) to the kind checkout, where 8 斤 counted make an inventory order 2 斤 short.
     */
    @Test
    public void countGoodsOfKindInWarehouse() throws Exception {
        String aid = countInStockedWarehouse("13967000005");
        start.act("tap:switch_type_btn");
        start.act("tap:text=一级分类");
        start.act("tap:selection_button");
        assertEquals("SelectKindActivity", screen());
        SupplierJobTest.awaitList(start);
        start.act("tap:cb_ck");
        start.act("tap:btn_ok");
        start.act("tap:confirm_button");
        assertEquals("KindInventoryCheckoutXActivity", screen());
        JsonObject order = submitCountOf8(aid);
        JsonObject line = order.getAsJsonArray("sorted_list").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        assertEquals(4000, line.get("actual_net").getAsInt());
        assertEquals(-1000, order.getAsJsonArray("item_note").get(0).getAsJsonObject().get("net").getAsInt());
    }

    /** A count order's detail shows its kind filter's "all" entry, selected when it opens, checked. */
    @Test
    public void countOrderDetailChecksSelectedKind() throws Exception {
        start = Start.signedIn("13905000009", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        JsonObject order = new JsonObject();
        order.addProperty("pid", store.seedClient(aid, StockJobTest.client("一号仓", 3, "1")));
        order.addProperty("name", "一号仓");
        order.addProperty("order_type", 41);
        order.addProperty("order_status", 1);
        order.addProperty("t", System.currentTimeMillis() / 1000);
        store.seedOrder(aid, order);
        StockJobTest.openMenu(start, StockJobTest.MENU_INVENTORY_LIST);
        start.act("tap:item_view");
        assertEquals("InventoryOrderDetailActivity", screen());
        assertTrue("全部 checked", ((android.widget.CheckBox) start.find("goods_style_cb")).isChecked());
    }
}
