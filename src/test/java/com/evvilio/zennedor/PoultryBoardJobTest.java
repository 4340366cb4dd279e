package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStore;
import stubs.backend.PlatformBackend;

/** Poultry production board (看板), hairy-bird goods and batch numbers, for a poultry (1100) merchant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PoultryBoardJobTest {

    static final String PHONE = "13800000012";
    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** The client card the backend stand-in keeps under that name, or null. */
    static JsonObject backendClient(String username) {
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        for (JsonObject card : PlatformBackend.get().store.clientsOf(aid)) {
            if (card.has("username") && username.equals(card.get("username").getAsString())) {
                return card;
            }
        }
        return null;
    }

    /** The sorting tab opens the production board. */
    void openBoard() throws Exception {
        start.act("tab:shop_tab");
        start.act("tap:text=Production board");
        assertEquals("ProductionKanBanActivity", screen());
    }

    /** The daily gross-profit order list opened without a period shows its screen and loads nothing. */
    @Test
    public void dailyGrossProfitOrdersOpenWithoutPeriod() throws Exception {
        start = PoultryBillingJobTest.signedInStaff("13910000191", 1100, aid -> { });
        com.evvilio.poultry.ui.activity.DailyGPTSalesOrderActivity.start(start.current(), new com.evvilio.common.order.PeriodBundle(
                java.util.Arrays.asList("O1"), null, com.evvilio.zennedor.model.ColumnPairChecked.DailyGrossProfitTableOrder.GoodsSalesOrder));
        start.open(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("DailyGPTSalesOrderActivity", screen());
    }

    /** Board job: a new board project (by goods) is kept on the backend as a mode-5 card and listed on the board. */
    @Test
    public void newBoardProjectIsKeptAndListed() throws Exception {
        start = PoultryBillingJobTest.signedInStaff(PHONE, 1100, aid -> { });
        openBoard();
        start.act("tap:add_kan_ban_item");
        assertEquals("KanBanProjectSettingActivity", screen());
        start.act("type:username_field=一号线");
        start.act("type:card_no_field=K1");
        start.act("tap:submit");
        assertEquals("ProductionKanBanActivity", screen());
        JsonObject card = backendClient("一号线");
        assertNotNull("board project kept on the backend", card);
        assertEquals(5, card.get("mch_mode").getAsInt());
        assertEquals("K1", card.get("mch_sn").getAsString());
        start.find("text=一号线");
    }

    /**
     * Board goods job (看板商品): a board project's goods list adds a goods picked on the add
     * screen (cardRename); the card on the backend keeps it and the list shows it.
     */
    @Test
    public void boardProjectGoodsAreAddedAndListed() throws Exception {
        long[] gid = new long[1];
        String[] pid = new String[1];
        start = PoultryBillingJobTest.signedInStaff("13910000001", 1100, aid -> {
            BackendStore store = PlatformBackend.get().store;
            gid[0] = store.seedGoods(aid, "鸡类", "鸡翅", "斤", 12);
            pid[0] = store.seedClient(aid, StockJobTest.client("二号线", 5, null));
        });
        openBoard();
        start.act("tap:btn_detail");
        assertEquals("KanBanGoodsListActivity", screen());
        assertEquals(0, SortingJobTest.rows(start, "recycler_view").size());
        start.act("tap:add");
        assertEquals("AddKanBanGoodsActivity", screen());
        start.find("text=鸡翅");
        start.act("tap:check_box");
        start.act("tap:confirm");
        start.act("tap:dialog_ok_btn");
        assertEquals("KanBanGoodsListActivity", screen());
        com.google.gson.JsonArray goods = SupplierJobTest.<String>backendTable("clients").get(pid[0]).getAsJsonArray("goods");
        assertEquals(1, goods.size());
        assertEquals(gid[0], goods.get(0).getAsJsonObject().get("pgid").getAsLong());
        java.util.List<Object> rows = SortingJobTest.rows(start, "recycler_view");
        assertEquals(1, rows.size());
        assertEquals("鸡翅", ((com.evvilio.zennedor.model.SupplyGoodsItem) rows.get(0)).goodsItem.name);
    }

    /**
     * A staff login of a poultry merchant whose board project (a mch_mode 5 card, by mchAuth) holds
     * 白菜 on its card, with today's unsorted sort lines of 白菜 and 土豆.
     */
    long boardProjectWithCabbage(String phone, String project, String mchAuth, long cardGoodsMid) throws Exception {
        String[] pid = new String[1];
        start = PoultryBillingJobTest.signedInStaff(phone, 1100, aid -> {
            JsonObject card = StockJobTest.client(project, 5, null);
            if (mchAuth != null) card.addProperty("mch_auth", mchAuth);
            pid[0] = PlatformBackend.get().store.seedClient(aid, card);
        });
        JsonObject unsorted = new JsonObject();
        unsorted.addProperty("status", com.evvilio.network.api.bean.GoodsSort.SortStatus.Unsorted.getValue());
        long lineMid = SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 6, "白菜", new JsonObject(), unsorted);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 6, "土豆", new JsonObject(), unsorted);
        JsonObject cardGoods = new JsonObject();
        cardGoods.addProperty("mid", cardGoodsMid);
        cardGoods.addProperty("pgid", SupplierJobTest.<Long>backendTable("sorted").get(lineMid).get("gid").getAsLong());
        cardGoods.addProperty("name", "白菜");
        cardGoods.addProperty("unit", "斤");
        com.google.gson.JsonArray goods = new com.google.gson.JsonArray();
        goods.add(cardGoods);
        JsonObject card = SupplierJobTest.<String>backendTable("clients").get(pid[0]);
        card.add("goods", goods);
        card.addProperty("update_ts", System.currentTimeMillis() / 1000);
        return lineMid;
    }

    /**
     * Board by client (看板按客户): a board project sorted by client, with 白菜 on its card, lists
     * today's 白菜 line and not the 土豆 line; its row opens the clients' sort list and a client's
     * row opens that client's sort detail with the 2 斤 still to sort.
     */
    @Test
    public void boardProjectOpensClientSortDetail() throws Exception {
        boardProjectWithCabbage("13910000005", "三号线", com.evvilio.network.model.enums.KanBanStaMode.ByCustomer.getDescribe(), 7001);
        openBoard();
        start.act("tap:ll_info");
        assertEquals("ClientSortPartListActivity", screen());
        java.util.List<Object> clients = SortingJobTest.rows(start, "id_recycler_view");
        assertEquals(1, clients.size());
        assertEquals(1, ((com.evvilio.zennedor.model.ClientSortStaItem) clients.get(0)).goodsSortList.size());
        start.act("tap:ll_info");
        assertEquals("ClientSortDetailActivity", screen());
        java.util.List<Object> rows = SortingJobTest.rows(start, "swipe_recycler_view");
        assertEquals(1, rows.size());
        com.evvilio.zennedor.model.ClientSortStaItem.DetailItem row = (com.evvilio.zennedor.model.ClientSortStaItem.DetailItem) rows.get(0);
        assertEquals("白菜", row.goodsName);
        assertEquals(1000, row.unsortedOrderNet);
    }

    /**
     * Board by goods (看板按商品, a card without mch_auth): the project with 白菜 on its card opens
     * the goods sort list, which holds today's 白菜 line only.
     */
    @Test
    public void boardProjectOpensGoodsSortList() throws Exception {
        boardProjectWithCabbage("13966000007", "四号线", null, 7002);
        openBoard();
        start.act("tap:ll_info");
        assertEquals("GoodsSortPartListActivity", screen());
        java.util.List<Object> rows = SortingJobTest.rows(start, "recycler_view_093d");
        assertEquals(1, rows.size());
        assertEquals("白菜", ((com.evvilio.zennedor.model.GoodsSortStaItem) rows.get(0)).goodsName);
    }

    /**
     * Board by route (看板按线路): a project whose 白菜 goes to a client of the route 东线 opens the
     * route summary with that route and its one client; the route's row opens its clients' sort list.
     */
    @Test
    public void boardProjectOpensRouteSummary() throws Exception {
        long line = boardProjectWithCabbage("13976000001", "五号线", com.evvilio.network.model.enums.KanBanStaMode.ByRoute.getDescribe(), 7003);
        String pid = SupplierJobTest.<Long>backendTable("sorted").get(line).get("pid").getAsString();
        JsonObject client = SupplierJobTest.<String>backendTable("clients").get(pid);
        client.addProperty("mch_auth", "东线");
        client.addProperty("update_ts", System.currentTimeMillis() / 1000);
        openBoard();
        start.act("tap:ll_info");
        assertEquals("RouteSummaryPartListActivity", screen());
        java.util.List<Object> routes = SortingJobTest.rows(start, "recycler");
        assertEquals(1, routes.size());
        com.evvilio.poultry.model.RouteSummaryStaItem route = (com.evvilio.poultry.model.RouteSummaryStaItem) routes.get(0);
        assertEquals("五号线", ((android.widget.TextView) start.find("title")).getText().toString());
        assertEquals("东线", route.name);
        assertEquals(1, route.clientCount);
        assertEquals(1000, route.orderNet);
        SalesOrderJobTest.menu(start, "get_tag_05fc");
        assertEquals("ClientSortPartListActivity", screen());
        java.util.List<Object> clients = SortingJobTest.rows(start, "id_recycler_view");
        assertEquals(1, clients.size());
        assertEquals(pid, ((com.evvilio.zennedor.model.ClientSortStaItem) clients.get(0)).pid);
    }

    /**
     * Hairy-bird goods-in job (毛禽进货): from a supplier's detail a hairy bird is weighed in
     * (50 斤, 10 只, 400 元) and checked out; the goods-in order reaches the backend.
     */
    @Test
    public void hairyBirdGoodsInOrderReachesBackend() throws Exception {
        start = PoultryBillingJobTest.signedInStaff("13903000004", 1100, aid -> {
            BackendStore store = PlatformBackend.get().store;
            long gid = store.seedGoods(aid, "毛禽", "毛鸡", "斤", 8);
            try {
                // a hairy-bird goods (type 2) in a material kind (mtbp 1)
                SupplierJobTest.<Long>backendTable("goods").get(gid).addProperty("type", 2);
                for (JsonObject kind : SupplierJobTest.<Long>backendTable("kinds").values()) {
                    if ("毛禽".equals(kind.get("name").getAsString())) kind.addProperty("mtbp", 1);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            store.seedClient(aid, StockJobTest.client("西郊养殖场", 2, null));
        });
        SupplierJobTest.tapMenu(start, SupplierJobTest.MENU_SUPPLIERS);
        start.act("wait:2000");
        start.act("tap:text=西郊养殖场");
        assertEquals("SupplierDetailActivity", screen());
        SalesOrderJobTest.menu(start, "add_hairy_bird_button");
        assertEquals("HairyBirdGoodsInActivity", screen());
        start.act("tap:text=毛禽");
        SalesOrderJobTest.menu(start, "get_tag_05fc");
        assertEquals("GoodsInCreateItemActivity", screen());
        start.act("type:quantity_input=50");
        start.act("type:zhi_input=10");
        start.act("type:total_price_input=400");
        start.act("tap:confirm");
        SalesOrderJobTest.menu(start, "checkout_button_0723");
        assertEquals("HairyBirdGoodsInCheckoutActivity", screen());
        start.act("tap:btnCheckout");
        start.act("wait:1500");
        JsonObject order = PoultryBillingJobTest.onlyOrder();
        assertEquals("西郊养殖场", order.get("name").getAsString());
        assertEquals(40000, order.get("price").getAsInt());
        JsonObject line = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals("毛鸡", line.get("name").getAsString());
        assertEquals(25000, line.get("net").getAsInt());
        assertEquals(10, line.get("count").getAsInt());
    }

    /**
     * Batch-number job (批次号): the segmentation-processing statistics of a pork (1105) merchant
     * filter by batch number; the picker lists the batch number of a sorting line and the picked
     * one comes back into the filter.
     */
    @Test
    public void batchNumberIsPickedForTheFilter() throws Exception {
        start = PoultryBillingJobTest.signedInStaff("13903000005", 1105, aid -> { });
        seedProcessingLine("P1215A");
        start.act("tab:shop_tab");
        start.act("tap:text=Segmentation processing statistics");
        assertEquals("SegmentationProcessingStaActivity", screen());
        start.act("tap:filter_text");
        SalesOrderJobTest.menu(start, "layout_batch_number");
        assertEquals("CheckedBatchNumberActivity", screen());
        start.find("text=P1215A");
        start.act("tap:cb_ck");
        start.act("tap:confirm");
        assertEquals("SegmentationProcessingStaActivity", screen());
        assertEquals("P1215A", ((android.widget.TextView) start.find("tv_batch_number")).getText().toString());
    }

    /**
     * A valid segmentation-processing order (order_type 18) finished now, with one sorting line of
     * that batch number (exp), as the backend holds them.
     */
    static void seedProcessingLine(String batchNumber) throws Exception {
        BackendStore store = PlatformBackend.get().store;
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        long mchId = PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        long gid = store.seedGoods(aid, "猪肉", "前腿肉", "斤", 15);
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        order.addProperty("mch_id", mchId);
        order.addProperty("order_type", 18);
        order.addProperty("order_status", 1);
        order.addProperty("finish_time", now);
        String oid = store.seedOrder(aid, order);
        JsonObject line = new JsonObject();
        line.addProperty("oid", oid);
        line.addProperty("mch_id", mchId);
        line.addProperty("gid", gid);
        line.addProperty("name", "前腿肉");
        line.addProperty("unit", "斤");
        line.addProperty("order_net", 1000);
        line.addProperty("order_type", 18);
        line.addProperty("order_time", now);
        line.addProperty("exp", batchNumber);
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        rows.add(line);
        java.lang.reflect.Method upsert = store.getClass().getDeclaredMethod("upsertSorted", String.class, com.google.gson.JsonArray.class);
        upsert.setAccessible(true);
        upsert.invoke(store, aid, rows);
    }
}
