package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Quotation jobs: a client taken into the client quotation tables (billing tab, AI quotation) gets a
 * card in that mode on the backend; the quotation list shows the merchant's quotation orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class QuotationJobTest {

    static final String PHONE = "13800000540";
    /** The sales quotation list entry of the list tab's menu (HomeMenuFragment). */
    static final String MENU_QUOTATIONS = "text_and_id_0559";
    Start start;
    String aid;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** Client quotation tables (billing tab, AI quotation): a client taken in gets a card in that mode (11). */
    @Test
    public void addClientToQuotationTables() throws Exception {
        stubs.backend.BackendStore store = signIn(PHONE);
        store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        takeClientIntoAiQuotation(start);
        JsonObject card = null;
        for (JsonObject c : StockJobTest.<String>backendTable("clients").values()) {
            if (aid.equals(c.get("aid").getAsString()) && "张记饭店".equals(c.get("username").getAsString())
                    && c.get("mch_mode").getAsInt() == 11) card = c;
        }
        assertNotNull("client quotation table card kept by the backend", card);
    }

    /**
     * Client quotation parsed by the AI (AI quotation > client > quotation text): the quoted line
     * 黄芽白, matched by the app to 白菜, is matched by hand: the goods picked in the goods picker
     * (娃娃菜) replaces the row's match.
     */
    @Test
    public void clientQuotationLineMatchedToPickedGoods() throws Exception {
        stubs.backend.BackendStore store = signIn("13941000021");
        store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        store.seedGoods(aid, "蔬菜", "娃娃菜", "斤", 4);
        parseQuotationText(start, aid);
        assertEquals("白菜[斤]", SalesOrderJobTest.text(start, "tv_title"));
        // the quoted line's row (the screen's own layout holds an unbound view of that id too)
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) start.find("recycler_view");
        start.tap(rows.getChildAt(0).findViewById(R.id.layout_quot_list_item));
        start.act("tap:search"); // the full goods picker
        assertEquals("SelectGoodsSimpleActivity", screen());
        start.act("type:search_bar=娃娃");
        start.act("tap:text=娃娃菜");
        assertEquals("ClientQuotationGoodsMatchActivity", screen());
        assertEquals("娃娃菜[斤]", SalesOrderJobTest.text(start, "tv_title"));
    }

    /**
     * Goods added to a client's quotation table (AI quotation > client > add goods): 白菜 checked in
     * the goods picker is priced 4.2 in the add checkout; the client's stored table (quoting 娃娃菜)
     * keeps it as its second line at 4.2 yuan and the table lists both.
     */
    @Test
    public void goodsAddedToClientQuotationTable() throws Exception {
        stubs.backend.BackendStore store = signIn("13841000001");
        store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        takeClientIntoAiQuotation(start);
        assertEquals("ClientAiQuotationDetailTableActivity", screen());
        // the client's table already quotes 娃娃菜 at 3 yuan
        reopenWithStoredTable("娃娃菜");
        start.act("tap:action_image");
        assertEquals("SelectGoodsActivity", screen());
        start.act("tap:check_box");
        assertEquals("1", SalesOrderJobTest.text(start, "count_text"));
        start.act("tap:single_right_menu_text");
        assertEquals("ClientQuotationAddGoodsListCheckoutActivity", screen());
        start.act("type:edit_price=4.2");
        start.act("tap:text_checkout");
        start.act("tap:dialog_ok_btn");
        com.evvilio.zennedor.model.ClientAiQuotationTable table = com.evvilio.zennedor.common.helper.DaoHelper.getInstance()
                .findClientAiQuotation(aid, PlatformPreference.INSTANCE.getSubShopInfo().mch_id, DialogJobTest.quotationCardPid(aid));
        assertEquals(2, table.quotationList.size());
        assertEquals("白菜", table.quotationList.get(1).goodsName);
        assertEquals(4.2, table.quotationList.get(1).unitPrice, 0.001);
        assertEquals(2, (int) table.quotationList.get(1).sn);
        assertEquals("ClientAiQuotationDetailTableActivity", screen());
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (Object row : SortingJobTest.rows(start, "goods_list")) {
            com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem item = (com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem) row;
            shown.add(item.getGoodsName() + " " + item.getUnitPrice());
        }
        assertEquals("[娃娃菜 3.0, 白菜 4.2]", shown.toString());
    }

    /** Sales quotation list (list tab): the merchant's quotation order (type 23) is listed and opens. */
    @Test
    public void quotationListShowsOrders() throws Exception {
        stubs.backend.BackendStore store = signIn("13800000541");
        String pid = store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        store.seedOrder(aid, quotationOrder(pid, System.currentTimeMillis() / 1000, "白菜"));
        start.act("tab:list_tab");
        start.act("tap:" + MENU_QUOTATIONS);
        assertEquals("QuotationListActivity", screen());
        start.act("tap:order_item_panel");
        assertEquals("QuotationOrderDetailActivity", screen());
        assertEquals("白菜", ((com.evvilio.network.param.ItemNote) SortingJobTest.rows(start, "ri_list").get(0)).name);
    }

    /** The quotation list, with no orders yet, shows its title; its close control leads back to Main. */
    @Test
    public void quotationListClosesToMain() throws Exception {
        signIn("13800000542");
        start.act("tab:list_tab");
        start.act("tap:" + MENU_QUOTATIONS);
        assertEquals("Quotation list", SalesOrderJobTest.text(start, "title_text"));
        start.act("tap:close");
        assertEquals("MainActivity", screen());
    }

    /**
     * Goods added to a quotation order (quotation detail > add goods): the picked goods are listed
     * for pricing, and checked out they reach the backend order priced at the goods' own price (娃娃菜's
     * seeded price 4, a price in fen).
     */
    @Test
    public void goodsAddedToQuotationOrderListedForPricing() throws Exception {
        stubs.backend.BackendStore store = signIn("13962000004", 30);
        store.seedGoods(aid, "蔬菜", "娃娃菜", "斤", 4);
        String orderId = store.seedOrder(aid, quotationOrder(store.seedClient(aid, StockJobTest.client("张记饭店", 1, null)), System.currentTimeMillis() / 1000));
        start.act("tab:list_tab");
        start.act("tap:" + MENU_QUOTATIONS);
        start.act("tap:order_item_panel");
        SalesOrderJobTest.menu(start, "btn_add_goods");
        assertEquals("QuotationAddSelectGoodsActivity", screen());
        start.act("tap:text=娃娃菜");
        start.act("tap:confirm");
        assertEquals("QuotationAddCheckoutActivity", screen());
        com.evvilio.zennedor.model.QuotationGoodsInfo goods = lastRowOf("rv_contents", com.evvilio.zennedor.model.QuotationGoodsInfo.class);
        assertNotNull("picked goods listed for pricing", goods);
        assertEquals("娃娃菜", goods.goodsItem.name);
        start.act("tap:btn_checkout");
        start.act("tap:dialog_ok_btn");
        DialogJobTest.assertFirstLine(store.order(orderId), "item_note", "娃娃菜", "uprice", 4);
    }

    /** The quotation's historical orders picker lists the client's earlier quotation; the picked one is counted back on the quotation. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp") // the order list sits below the screen's filter and controls
    public void quotationPicksHistoricalOrder() throws Exception {
        openQuotationOfSortOrder("13971000001");
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        JsonObject order = quotationOrder(store.ordersOf(aid).get(0).get("pid").getAsString(), System.currentTimeMillis() / 1000 - 86400);
        order.addProperty("name", "张记饭店");
        store.seedOrder(aid, order);
        start.act("tap:quotation_pre_historical_order_container");
        assertEquals("SelectQuotationOrderActivity", screen());
        start.act("tap:checkbox");
        start.act("tap:confirm_button");
        assertEquals("QuotationPreActivity", screen());
        assertEquals("Str select quotation order count 1", SalesOrderJobTest.text(start, "quotation_pre_total_info"));
    }

    /**
     * Quotation from a sort order (print center > order detail > quotation): the quotation takes
     * the order's client and goods; the goods selection holds 白菜 checked, the quotation checkout
     * lists it, a price of 3.5 is set on it and the quotation order (type 23) reaches the backend.
     */
    @Test
    public void quotationFromSortOrderTakesItsGoods() throws Exception {
        openQuotationOfSortOrder("13906000021");
        assertEquals("张记饭店", SalesOrderJobTest.text(start, "quotation_pre_client_name"));
        start.act("tap:quotation_pre_week_checkbox");
        start.act("tap:quotation_pre_checkout_button");
        assertEquals("QuotationSelectGoodsActivity", screen());
        start.find("text=白菜");
        assertEquals("1", SalesOrderJobTest.text(start, "selectCountText"));
        start.act("tap:btn_checkout");
        assertEquals("QuotationCheckoutActivity", screen());
        com.evvilio.zennedor.model.QuotationGoodsInfo goods = lastRowOf("goods_recycler", com.evvilio.zennedor.model.QuotationGoodsInfo.class);
        assertNotNull("goods listed for pricing", goods);
        assertEquals("白菜", goods.name);
        ((androidx.recyclerview.widget.RecyclerView) start.find("goods_recycler")).scrollToPosition(1);
        start.act("wait:0");
        start.act("tap:title_tv");
        assertEquals("EditQuotationGoodsActivity", screen());
        start.act("type:et_quotation_price=3.5");
        start.act("tap:btn_confirm");
        assertEquals("QuotationCheckoutActivity", screen());
        start.act("tap:confirm_button");
        start.act("tap:dialog_ok_btn");
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject quotation = null;
        for (JsonObject o : stubs.backend.PlatformBackend.get().store.ordersOf(aid)) {
            if (o.get("order_type").getAsInt() == 23) quotation = o;
        }
        assertNotNull("quotation order kept by the backend", quotation);
        assertEquals("张记饭店", quotation.get("name").getAsString());
        DialogJobTest.assertFirstLine(quotation, "item_note", "白菜", "uprice", 350);
    }

    /** Client goods order table (client card > order goods): the goods kept on the client's card are listed. */
    @Test
    public void clientGoodsOrderTableListsCardGoods() throws Exception {
        stubs.backend.BackendStore store = signIn("13906000022");
        long gid = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        JsonObject cardGoods = new JsonObject();
        cardGoods.addProperty("uprice", 300.0);
        store.seedClient(aid, cardWithCabbage(gid, cardGoods));
        openClientOrderGoods();
        com.evvilio.zennedor.model.SupplyGoodsItem row = lastRowOf("goodsRecycler", com.evvilio.zennedor.model.SupplyGoodsItem.class);
        assertNotNull("card goods listed", row);
        assertEquals("白菜", row.cardGoods.name);
        assertEquals(gid, (long) row.goodsItem.mid);
    }

    /**
     * Quotation goods search (quotation detail > search): typing 白 leaves 白菜 of the two quoted
     * goods, and its row's delete sends the line to the backend as a delete (op_type 3).
     */
    @Test
    public void quotationGoodsSearchDeletesLine() throws Exception {
        stubs.backend.BackendStore store = signIn("13968000002");
        String orderId = store.seedOrder(aid, quotationOrder(store.seedClient(aid, StockJobTest.client("张记饭店", 1, null)), System.currentTimeMillis() / 1000, "白菜", "娃娃菜"));
        start.act("tab:list_tab");
        start.act("tap:" + MENU_QUOTATIONS);
        start.act("tap:order_item_panel");
        start.act("tap:iv_search");
        assertEquals("QuotationItemNoteSearchActivity", screen());
        assertEquals(2, SortingJobTest.rows(start, "list").size());
        start.act("type:search_bar=白");
        assertEquals(1, SortingJobTest.rows(start, "list").size());
        assertEquals("白菜", ((com.evvilio.network.param.ItemNote) SortingJobTest.rows(start, "list").get(0)).name);
        start.act("tap:edit_tv");
        DialogJobTest.assertFirstLine(store.order(orderId), "item_note", "白菜", "op_type", 3);
        assertEquals(0, SortingJobTest.rows(start, "list").size());
    }

    /**
     * Historical quotation import (quotation detail > import): the client's older quotation,
     * checked in the list, gives its 4.2 yuan to the order's 白菜, which the detail then shows.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp") // the order list sits below the screen's filter and controls
    public void historicalQuotationPriceImported() throws Exception {
        stubs.backend.BackendStore store = signIn("13968000003");
        long gid = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        String pid = store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        String older = null;
        for (int uprice : new int[]{420, 350}) {
            JsonObject order = quotationOrder(pid, System.currentTimeMillis() / 1000 - (uprice == 420 ? 86400 : 0), "白菜");
            order.addProperty("name", "张记饭店");
            JsonObject line = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
            line.addProperty("gid", gid);
            line.addProperty("uprice", uprice);
            String id = store.seedOrder(aid, order);
            if (older == null) older = id;
        }
        start.act("tab:list_tab");
        start.act("tap:" + MENU_QUOTATIONS);
        androidx.recyclerview.widget.RecyclerView orders = (androidx.recyclerview.widget.RecyclerView) start.find("recycler_view");
        for (int i = 0; i < orders.getChildCount(); i++) {
            android.view.View panel = orders.getChildAt(i).findViewById(R.id.order_item_panel);
            if (panel != null && !older.equals(((com.evvilio.network.api.bean.OrderRecord) panel.getTag()).orderId)) {
                start.tap(panel);
                break;
            }
        }
        assertEquals("QuotationOrderDetailActivity", screen());
        SalesOrderJobTest.menu(start, "btn_import_calc_history");
        assertEquals("QuotationImportHistoricalQuotationActivity", screen());
        // the screen's own list (the filter drawer's list comes first under that id)
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) Start.field(start.current(), "recyclerView");
        java.util.List<Object> listed = ((recycler.adapter.MultiTypeAdapter) rows.getAdapter()).getItems();
        int row = -1;
        for (int i = 0; i < listed.size(); i++) {
            if (older.equals(((com.evvilio.zennedor.model.SimpleOrderInfo) listed.get(i)).orderRecord.orderId)) row = i;
        }
        rows.scrollToPosition(row);
        start.act("wait:0");
        start.tap(rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checkbox));
        start.act("tap:confirm");
        start.act("tap:dialog_ok_btn");
        assertEquals("QuotationOrderDetailActivity", screen());
        com.evvilio.network.param.ItemNote line = (com.evvilio.network.param.ItemNote) SortingJobTest.rows(start, "ri_list").get(0);
        assertEquals("白菜", line.name);
        assertEquals(420, line.getUpriceX(), 0.001);
    }

    /**
     * Goods search of the quotation goods picker (AI quotation > client > add goods > search):
     * 娃娃菜 found by 娃娃 and checked there counts as picked back in the picker.
     */
    @Test
    public void quotationGoodsPickedBySearch() throws Exception {
        stubs.backend.BackendStore store = signIn("13968000009");
        store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        store.seedGoods(aid, "蔬菜", "娃娃菜", "斤", 4);
        store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        takeClientIntoAiQuotation(start);
        // the client's table (quoting 白菜) is kept on the device
        reopenWithStoredTable("白菜");
        start.act("tap:action_image");
        assertEquals("SelectGoodsActivity", screen());
        start.act("tap:search_bar");
        assertEquals("QuotationSearchGoodsActivity", screen());
        start.act("type:search_bar=娃娃");
        java.util.List<Object> found = SortingJobTest.rows(start, "quotation_search_goods_list");
        assertEquals(1, found.size());
        assertEquals("娃娃菜", ((com.evvilio.network.api.bean.GoodsItem) found.get(0)).getName());
        start.act("tap:check_box");
        start.act("back");
        assertEquals("SelectGoodsActivity", screen());
        assertEquals("1", SalesOrderJobTest.text(start, "count_text"));
    }

    /**
     * The client's order goods (客户下单商品): 白菜 picked on the add screen and priced at 3 元 is
     * added to the client's card on the backend; its row then opens the edit screen, where the
     * price is changed to 3.5 元 (350 fen).
     */
    @Test
    public void clientOrderGoodsAreAddedAndRepriced() throws Exception {
        stubs.backend.BackendStore store = signIn("13967000006");
        store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        String pid = store.seedClient(aid, "张记饭店");
        openClientOrderGoods();
        SalesOrderJobTest.menu(start, "addGoods");
        assertEquals("PidGoodsOrderAddGoodsActivity", screen());
        start.act("tap:text=蔬菜");
        start.act("tap:itemRoot");
        assertEquals("PidGoodsOrderCreateItemActivity", screen());
        ClientJobTest.editTexts(start.find("tag_edit_text_08f7"), fields);
        start.type(fields.get(0), "3");
        start.act("tap:submit_button_09c1");
        assertEquals("PidGoodsOrderAddGoodsActivity", screen());
        start.act("tap:right_button_txt");
        start.act("tap:dialog_ok_btn");
        assertEquals("PidGoodsOrderActivity", screen());
        JsonObject goods = StockJobTest.<String>backendTable("clients").get(pid).getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("白菜", goods.get("name").getAsString());
        assertEquals(300, goods.get("uprice").getAsInt());

        start.act("tap:root");
        assertEquals("PidGoodsOrderEditItemActivity", screen());
        fields.clear();
        ClientJobTest.editTexts(start.current().getWindow().getDecorView(), fields);
        start.type(fields.get(0), "3.5");
        start.act("tap:text=保存");
        goods = StockJobTest.<String>backendTable("clients").get(pid).getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals(350, goods.get("uprice").getAsInt());
        assertEquals("PidGoodsOrderActivity", screen());
    }

    /** The client's order goods shelf management: the on-shelf 白菜's switch takes it off the shelf on the backend. */
    @Test
    public void clientOrderGoodsIsTakenOffShelf() throws Exception {
        stubs.backend.BackendStore store = signIn("13967000007");
        long gid = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        JsonObject cardGoods = new JsonObject();
        cardGoods.addProperty("mid", 1);
        cardGoods.addProperty("status", 1);
        String pid = store.seedClient(aid, cardWithCabbage(gid, cardGoods));
        openClientOrderGoods();
        SalesOrderJobTest.menu(start, "goodsManage");
        assertEquals("PidGoodsOrderGoodsShelfManagementActivity", screen());
        android.view.View shelfSwitch = start.find("switch_show");
        start.touch(shelfSwitch);
        assertEquals(2, StockJobTest.<String>backendTable("clients").get(pid).getAsJsonArray("goods").get(0).getAsJsonObject().get("status").getAsInt());
    }

    /** The client's order goods associated to another client: the checked client's card maps to this client on the backend. */
    @Test
    public void clientOrderGoodsAreAssociatedToAnotherClient() throws Exception {
        stubs.backend.BackendStore store = signIn("13967000012");
        String pid = store.seedClient(aid, "张记饭店");
        String other = store.seedClient(aid, "李四餐馆");
        openClientOrderGoods();
        SalesOrderJobTest.menu(start, "associateGoods");
        assertEquals("PidGoodsOrderAssociateActivity", screen());
        start.tap(clientBox("rv_checked_consumptions", "李四餐馆"));
        start.act("tap:btn_submit");
        assertEquals(pid, StockJobTest.<String>backendTable("clients").get(other).getAsJsonObject("mapping").get("pid").getAsString());
    }

    /**
     * The AI quotation client's same-price group (quotation detail > group): it lists 张记饭店, whose card
     * it was made from; 李四餐馆 checked in the group's client selection is then listed with it.
     */
    @Test
    public void quotationGroupListsAndAddsClients() throws Exception {
        stubs.backend.BackendStore store = signIn("13974000001");
        store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        takeClientIntoAiQuotation(start);
        assertEquals("ClientAiQuotationDetailTableActivity", screen());
        store.seedClient(aid, StockJobTest.client("李四餐馆", 1, null));
        start.act("tap:gross_order_right_header_image");
        assertEquals("SamePriceClientGroupClientListActivity", screen());
        assertEquals("张记饭店", SalesOrderJobTest.text(start, "title"));
        assertEquals("1", SalesOrderJobTest.text(start, "num_card"));
        assertEquals("[张记饭店]", clientNames("rv_clients"));
        start.act("tap:add");
        assertEquals("SamePriceClientGroupSelectClientActivity", screen());
        start.tap(clientBox("clientList", "李四餐馆"));
        start.act("tap:confirm");
        start.act("wait:1500"); // the cards sync, then the group list refreshes
        assertEquals("SamePriceClientGroupClientListActivity", screen());
        assertEquals("2", SalesOrderJobTest.text(start, "num_card"));
        assertEquals("[张记饭店, 李四餐馆]", clientNames("rv_clients"));
    }

    /**
     * Today's sort order of 白菜 for 张记饭店, of a merchant (1008, paid for 30 days) signed in with that
     * phone: its detail in the print center opens its quotation.
     */
    void openQuotationOfSortOrder(String phone) throws Exception {
        start = Start.signedIn(phone, 1008, 30);
        openSortOrderDetail(start);
        SalesOrderJobTest.moreMenu(start, "permission_check_04f6");
        assertEquals("QuotationPreActivity", screen());
    }

    /** Today's sort order of 白菜 for 张记饭店, its detail opened from the print center (billing tab). */
    static void openSortOrderDetail(Start start) throws Exception {
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000);
        start.act("tab:steward_tab");
        start.act("tap:text=Print center");
        start.act("tap:tab_sales_order");
        SalesOrderJobTest.menu(start, "order_item");
        assertEquals("SalesOrderDetailActivity", SalesOrderJobTest.screen(start));
    }

    /**
     * The quotation-parsing AI agent and 张记饭店 taken into AI quotation: the quotation text
     * 黄芽白 3.5元/斤 entered for the client is parsed into the goods match.
     */
    static void parseQuotationText(Start start, String aid) throws Exception {
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        store.seedAiAgent(2016873717317001218L, "报价解析", "把客户报价文本解析为报价商品列表", "qwen-plus");
        store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        takeClientIntoAiQuotation(start);
        assertEquals("ClientAiQuotationDetailTableActivity", SalesOrderJobTest.screen(start));
        start.act("tap:client_quotation_btn");
        assertEquals("ClientQuotationQuotationTableActivity", SalesOrderJobTest.screen(start));
        start.act("type:quotation_input_05cb=黄芽白 3.5元/斤");
        start.act("tap:submit_button_0af3");
        assertEquals("ClientQuotationGoodsMatchActivity", SalesOrderJobTest.screen(start));
    }

    /** 张记饭店's card (client list > 张记饭店) opens its order goods. */
    void openClientOrderGoods() throws Exception {
        start.act("tab:home_tab");
        start.act("tap:text=张记饭店");
        assertEquals("CardInfoDetailActivity", screen());
        SalesOrderJobTest.menu(start, "goodsOrderButton");
        assertEquals("PidGoodsOrderActivity", screen());
    }

    /** 张记饭店's card (mode 1) keeping 白菜 of that goods id, with the given fields, among its order goods. */
    static JsonObject cardWithCabbage(long gid, JsonObject cardGoods) {
        cardGoods.addProperty("pgid", gid);
        cardGoods.addProperty("name", "白菜");
        cardGoods.addProperty("unit", "斤");
        com.google.gson.JsonArray goods = new com.google.gson.JsonArray();
        goods.add(cardGoods);
        JsonObject card = StockJobTest.client("张记饭店", 1, null);
        card.add("goods", goods);
        return card;
    }

    /** The last row of that type in the screen's list of that id, or null. */
    <T> T lastRowOf(String listId, Class<T> type) {
        T found = null;
        for (Object row : SortingJobTest.rows(start, listId)) {
            if (type.isInstance(row)) found = type.cast(row);
        }
        return found;
    }

    /** Signs a merchant (1008) in with that phone: the backend store its data is seeded into. */
    stubs.backend.BackendStore signIn(String phone) throws Exception {
        return signIn(phone, 0);
    }

    /** As signIn, with the merchant's card paid for the next paidDays days (it may then save order changes). */
    stubs.backend.BackendStore signIn(String phone, int paidDays) throws Exception {
        start = Start.signedIn(phone, 1008, paidDays);
        aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        return stubs.backend.PlatformBackend.get().store;
    }

    /** A quotation order (type 23) of 张记饭店 finished at that time, quoting the goods (if any) at 3.5 元/斤. */
    static JsonObject quotationOrder(String pid, long finishTime, String... goods) {
        JsonObject order = new JsonObject();
        order.addProperty("order_type", 23);
        order.addProperty("order_status", 1);
        order.addProperty("pid", pid);
        order.addProperty("pid_name", "张记饭店");
        order.addProperty("finish_time", finishTime);
        if (goods.length > 0) {
            com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
            for (String name : goods) {
                JsonObject line = new JsonObject();
                line.addProperty("name", name);
                line.addProperty("unit", "斤");
                line.addProperty("uprice", 350);
                lines.add(line);
            }
            order.add("item_note", lines);
        }
        return order;
    }

    /** The client's quotation table, quoting that goods at 3 元/斤, kept on the device; the client's detail is opened again on it. */
    void reopenWithStoredTable(String goods) throws Exception {
        java.util.List<com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem> lines = new java.util.ArrayList<>();
        lines.add(new com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem(goods, goods, "斤", 3.0));
        lines.get(0).sn = 1;
        com.evvilio.zennedor.common.helper.DaoHelper.getInstance().saveClientAiQuotations(java.util.Collections.singletonList(
                new com.evvilio.zennedor.model.ClientAiQuotationTable(null, aid, PlatformPreference.INSTANCE.getSubShopInfo().mch_id, DialogJobTest.quotationCardPid(aid),
                        System.currentTimeMillis() / 1000, null, "张记饭店", "张记饭店", null, lines)));
        start.act("back");
        start.act("tap:rlItemContent");
        assertEquals("ClientAiQuotationDetailTableActivity", screen());
    }

    /** The check box of the client row of that name in the list of that id (asserted listed). */
    android.widget.CheckBox clientBox(String listId, String client) {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) start.find(listId);
        android.widget.CheckBox box = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            android.view.View name = Start.find(row, client, true);
            if (name != null) box = (android.widget.CheckBox) Start.find(row, "adapter_cbChecked", false);
        }
        assertNotNull(client + " listed", box);
        return box;
    }

    /** The client names of the screen's list of that id. */
    String clientNames(String listId) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object row : SortingJobTest.rows(start, listId)) names.add(((com.evvilio.network.api.bean.ConsumptionDetail) row).getUsername());
        return names.toString();
    }

    /** Billing tab > AI quotation: the first listed client is taken in, which opens its quotation detail. */
    static void takeClientIntoAiQuotation(Start start) throws Exception {
        start.act("tab:steward_tab");
        start.act("tap:text=AI quotation");
        assertEquals("ClientQuotationTableActivity", SalesOrderJobTest.screen(start));
        start.act("tap:add");
        assertEquals("CheckedClientSureActivity", SalesOrderJobTest.screen(start));
        start.act("tap:checkbox");
        start.act("tap:surebutton");
    }

    final java.util.List<android.widget.EditText> fields = new java.util.ArrayList<>();
}
