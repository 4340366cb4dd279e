package com.evvilio.zennedor;

import static com.evvilio.zennedor.SalesOrderJobTest.menu;
import static com.evvilio.zennedor.SalesOrderJobTest.openPendingOrder;
import static com.evvilio.zennedor.SalesOrderJobTest.screen;
import static com.evvilio.zennedor.SalesOrderJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStore;
import stubs.backend.PlatformBackend;

/**
 * Sales billing jobs: a sales order of the merchant, opened from the sales history, is edited
 * (a goods line's unit price) and the edit reaches the backend stand-in with the new amounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SalesBillingJobTest {

    static final String PHONE = "13800000031";

    /** A receivable sales order of 10 斤 (5000 g) 白菜 at 2.50 元/斤, as the checkout posts it; amounts in fen. */
    static JsonObject cabbageOrder(String pid, long gid) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        o.addProperty("pid", pid);
        o.addProperty("name", "张三");
        o.addProperty("price", 2500);
        o.addProperty("order_type", 1);
        o.addProperty("order_status", 6);
        o.addProperty("tag", 8);
        o.addProperty("t", now);
        o.addProperty("finish_time", now);
        JsonObject note = new JsonObject();
        note.addProperty("name", "白菜");
        note.addProperty("unit", "斤");
        note.addProperty("type", 1);
        note.addProperty("gid", gid);
        note.addProperty("count", 5000);
        note.addProperty("net", 5000);
        note.addProperty("price", 2500.0);
        note.addProperty("uprice", 250.0);
        JsonArray notes = new JsonArray();
        notes.add(note);
        o.add("item_note", notes);
        return o;
    }

    @Test
    public void editSalesOrderUnitPriceReachesBackend() throws Exception {
        Start start = Start.signedIn(PHONE, 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        BackendStore store = PlatformBackend.get().store;
        long cabbage = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        String orderId = store.seedOrder(aid, cabbageOrder(store.seedClient(aid, "张三"), cabbage));

        start.act("tab:list_tab");
        menu(start, "start_0564");
        assertEquals("SalesHistoricalActivity", screen(start));
        start.act("tap:card_view");
        assertEquals("SalesOrderDetailActivity", screen(start));
        start.act("tap:show_empty_message_07bb");
        assertEquals("EditSalesOrderActivity", screen(start));
        assertEquals("10", text(start, "net"));
        assertEquals("2.5", text(start, "unit_price"));

        start.act("type:unit_price=3");
        // 10 斤 at 3 元 makes the line and the order 30 元
        assertEquals("30", text(start, "subtotal"));
        assertEquals("30", text(start, "price"));
        start.act("tap:done");
        start.act("tap:dialog_ok_btn");
        assertEquals("SalesOrderDetailActivity", screen(start));

        JsonObject order = store.ordersOf(aid).get(0);
        assertEquals(orderId, order.get("order_id").getAsString());
        assertEquals(3000, order.get("price").getAsInt());
        JsonObject line = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals(300, line.get("uprice").getAsInt());
        assertEquals(5000, line.get("count").getAsInt());
    }

    /** Only the order's total edited (25 元 to 20 元): the new total reaches the backend and the screen closes. */
    @Test
    public void editSalesOrderTotalOnlyReachesBackend() throws Exception {
        Start start = Start.signedIn("13905049701", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        BackendStore store = PlatformBackend.get().store;
        long cabbage = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        String orderId = store.seedOrder(aid, cabbageOrder(store.seedClient(aid, "张三"), cabbage));

        start.act("tab:list_tab");
        menu(start, "start_0564");
        start.act("tap:card_view");
        start.act("tap:show_empty_message_07bb");
        assertEquals("EditSalesOrderActivity", screen(start));
        start.act("type:price=20");
        start.act("tap:done");
        start.act("tap:dialog_ok_btn");
        assertEquals("SalesOrderDetailActivity", screen(start));
        assertEquals(2000, store.order(orderId).get("price").getAsInt());
    }

    /**
     * A sort order in effect, opened from the pending sales, generates its sales order by hand
     * (手动生成销售订单): its goods lines come up for checkout, and the checkout stores a sales
     * order of them linked to the sort order.
     */
    @Test
    public void salesOrderIsGeneratedFromSortOrder() throws Exception {
        Start start = Start.signedIn("13904000021", 1008, 30);
        JsonObject sortOrder = SalesOrderJobTest.seedSortOrder();
        openPendingOrder(start);
        menu(start, "action_text_view_0919");
        assertEquals("ManualGenSalesOrderListActivity", screen(start));
        start.find("text=白菜");
        start.act("tap:btn_checkout");
        assertEquals("ManualGenSalesOrderCheckoutActivity", screen(start));
        start.act("tap:orderlist_submit_generate");
        start.act("tap:dialog_ok_btn");
        assertEquals("CheckoutResultActivity", screen(start));
        // a receivable sales order of the sort order's line, and the sort order marked as billed
        JsonObject sales = null;
        for (JsonObject o : PlatformBackend.get().store.ordersOf(PlatformPreference.INSTANCE.getMemberCard().getAid())) {
            if (o.get("order_type").getAsInt() == 1) sales = o;
        }
        assertTrue("sales order stored", sales != null);
        assertEquals("张记饭店", sales.get("name").getAsString());
        assertEquals("白菜", sales.getAsJsonArray("item_note").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(sortOrder.get("order_no").getAsString(), sales.getAsJsonObject("customer_info").get("gzh_appid").getAsString());
        assertTrue(PlatformBackend.get().store.order(sortOrder.get("order_id").getAsString()).get("wx_coupon_use").getAsBoolean());
    }

    /**
     * Goods added by hand to the generated sales order (手动生成销售订单 > add): the goods of the
     * picked kind are listed, and so are those the goods search finds.
     */
    @Test
    public void manualSalesOrderAddGoodsListsKindAndSearchGoods() throws Exception {
        Start start = Start.signedIn("13962000003", 1008, 30);
        SalesOrderJobTest.seedSortOrder();
        openPendingOrder(start);
        menu(start, "action_text_view_0919");
        start.act("tap:add");
        assertEquals("ManualGenSalesOrderAddGoodsXActivity", screen(start));
        // the shop's kinds follow the common-used and recommended entries
        ((androidx.recyclerview.widget.RecyclerView) start.find("main_kind_list")).scrollToPosition(2);
        start.act("wait:0");
        start.act("tap:text=蔬菜");
        assertEquals("白菜", ((com.evvilio.poultry.model.SalesSupplyItem) SortingJobTest.rows(start, "supply_item_list").get(0)).goods.getName());
        start.act("tap:search_goods_button");
        assertEquals("ManualGenSalesOrderAddGoodsGoodsSearchActivity", screen(start));
        start.act("type:search_bar=白");
        assertEquals("白菜", ((com.evvilio.poultry.model.SalesSupplyItem) SortingJobTest.rows(start, "goods_recycler_view").get(0)).goods.getName());
    }
    /**
     * A goods line added on the edit screen (through its goods picker) is found by the search bar:
     * the keyword 苹 lists the added 苹果 alone.
     */
    @Test
    public void editSalesOrderSearchFindsAddedLine() throws Exception {
        Start start = Start.signedIn("13962000035", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        BackendStore store = PlatformBackend.get().store;
        long cabbage = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        store.seedGoods(aid, "水果", "苹果", "斤", 6);
        store.seedOrder(aid, cabbageOrder(store.seedClient(aid, "张三"), cabbage));

        start.act("tab:list_tab");
        menu(start, "start_0564");
        start.act("tap:card_view");
        start.act("tap:show_empty_message_07bb");
        start.act("tap:add");
        assertEquals("RequestGBTextActivity", screen(start));
        start.act("tap:text=水果");
        menu(start, "layout_main_order_record");
        PoultryBillingJobTest.billThreeAtTwelve(start);
        start.act("tap:tv_submit");
        start.act("tap:dialog_ok_btn");
        assertEquals("EditSalesOrderActivity", screen(start));
        start.act("type:search_bar=苹");
        java.util.List<Object> rows = SortingJobTest.rows(start, "recycler_view");
        assertEquals(1, rows.size());
        assertEquals("苹果", ((com.evvilio.zennedor.model.EditItemNote) rows.get(0)).getInputName());
    }
}
