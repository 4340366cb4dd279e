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

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** Client quotation tables (billing tab, AI quotation): a client taken in gets a card in that mode (11). */
    @Test
    public void addClientToQuotationTables() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        start.act("tab:steward_tab");
        start.act("tap:text=Id ai quotation");
        assertEquals("ClientQuotationTableActivity", screen());
        start.act("tap:add");
        assertEquals("CheckedClientSureActivity", screen());
        start.act("tap:checkbox");
        start.act("tap:surebutton");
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
        start = Start.signedIn("13941000021", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        store.seedAiAgent(2016873717317001218L, "报价解析", "把客户报价文本解析为报价商品列表", "qwen-plus");
        store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        store.seedGoods(aid, "蔬菜", "娃娃菜", "斤", 4);
        store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        start.act("tab:steward_tab");
        start.act("tap:text=Id ai quotation");
        start.act("tap:add");
        start.act("tap:checkbox");
        start.act("tap:surebutton");
        assertEquals("ClientAiQuotationDetailTableActivity", screen());
        start.act("tap:client_quotation_btn");
        assertEquals("ClientQuotationQuotationTableActivity", screen());
        start.act("type:quotation_input_05cb=黄芽白 3.5元/斤");
        start.act("tap:submit_button_0af3");
        assertEquals("ClientQuotationGoodsMatchActivity", screen());
        assertEquals("白菜[斤]", SalesOrderJobTest.text(start, "tv_title"));
        // the quoted line's row (the screen's own layout holds an unbound view of that id too)
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) start.find("recycler_view");
        rows.getChildAt(0).findViewById(R.id.layout_quot_list_item).performClick();
        start.act("wait:0");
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
        start = Start.signedIn("13841000001", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        start.act("tab:steward_tab");
        start.act("tap:text=Id ai quotation");
        start.act("tap:add");
        start.act("tap:checkbox");
        start.act("tap:surebutton");
        assertEquals("ClientAiQuotationDetailTableActivity", screen());
        // the client's table already quotes 娃娃菜 at 3 yuan
        Long mchId = PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        String pid = DialogJobTest.quotationCardPid(aid);
        java.util.List<com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem> lines = new java.util.ArrayList<>();
        lines.add(new com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem("娃娃菜", "娃娃菜", "斤", 3.0));
        lines.get(0).sn = 1;
        com.evvilio.zennedor.common.helper.DaoHelper.getInstance().saveClientAiQuotations(java.util.Collections.singletonList(
                new com.evvilio.zennedor.model.ClientAiQuotationTable(null, aid, mchId, pid, System.currentTimeMillis() / 1000, null, "张记饭店", "张记饭店", null, lines)));
        start.act("back");
        start.act("tap:rlItemContent");
        assertEquals("ClientAiQuotationDetailTableActivity", screen());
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
                .findClientAiQuotation(aid, mchId, pid);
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
        start = Start.signedIn("13800000541", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        String pid = stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        JsonObject order = new JsonObject();
        order.addProperty("order_type", 23);
        order.addProperty("order_status", 1);
        order.addProperty("pid", pid);
        order.addProperty("pid_name", "张记饭店");
        order.addProperty("finish_time", System.currentTimeMillis() / 1000);
        JsonObject line = new JsonObject();
        line.addProperty("name", "白菜");
        line.addProperty("unit", "斤");
        line.addProperty("uprice", 350);
        com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
        lines.add(line);
        order.add("item_note", lines);
        stubs.backend.PlatformBackend.get().store.seedOrder(aid, order);
        start.act("tab:list_tab");
        start.act("tap:" + MENU_QUOTATIONS);
        assertEquals("QuotationListActivity", screen());
        start.act("tap:order_item_panel");
        assertEquals("QuotationOrderDetailActivity", screen());
        assertEquals("白菜", ((com.evvilio.network.param.ItemNote) SortingJobTest.rows(start, "ri_list").get(0)).name);
    }

    /** Goods added to a quotation order (quotation detail > add goods): the picked goods are listed for pricing. */
    @Test
    public void goodsAddedToQuotationOrderListedForPricing() throws Exception {
        start = Start.signedIn("13962000004", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        store.seedGoods(aid, "蔬菜", "娃娃菜", "斤", 4);
        JsonObject order = new JsonObject();
        order.addProperty("order_type", 23);
        order.addProperty("order_status", 1);
        order.addProperty("pid", store.seedClient(aid, StockJobTest.client("张记饭店", 1, null)));
        order.addProperty("pid_name", "张记饭店");
        order.addProperty("finish_time", System.currentTimeMillis() / 1000);
        store.seedOrder(aid, order);
        start.act("tab:list_tab");
        start.act("tap:" + MENU_QUOTATIONS);
        start.act("tap:order_item_panel");
        SalesOrderJobTest.menu(start, "btn_add_goods");
        assertEquals("QuotationAddSelectGoodsActivity", screen());
        start.act("tap:text=娃娃菜");
        start.act("tap:confirm");
        assertEquals("QuotationAddCheckoutActivity", screen());
        com.evvilio.zennedor.model.QuotationGoodsInfo goods = null;
        for (Object row : SortingJobTest.rows(start, "rv_contents")) {
            if (row instanceof com.evvilio.zennedor.model.QuotationGoodsInfo) goods = (com.evvilio.zennedor.model.QuotationGoodsInfo) row;
        }
        assertNotNull("picked goods listed for pricing", goods);
        assertEquals("娃娃菜", goods.goodsItem.name);
    }

    /**
     * Quotation from a sort order (print center > order detail > quotation): the quotation takes
     * the order's client and goods; the goods selection holds 白菜 checked, the quotation checkout
     * lists it, a price of 3.5 is set on it and the quotation order (type 23) reaches the backend.
     */
    @Test
    public void quotationFromSortOrderTakesItsGoods() throws Exception {
        start = Start.signedIn("13906000021", 1008, 30);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000);
        start.act("tab:steward_tab");
        start.act("tap:text=Id print center");
        start.act("tap:tab_sales_order");
        SalesOrderJobTest.menu(start, "order_item");
        assertEquals("SalesOrderDetailActivity", screen());
        SalesOrderJobTest.menu(start, "permission_check_04f6");
        assertEquals("QuotationPreActivity", screen());
        assertEquals("张记饭店", SalesOrderJobTest.text(start, "quotation_pre_client_name"));
        start.act("tap:quotation_pre_week_checkbox");
        start.act("tap:quotation_pre_checkout_button");
        assertEquals("QuotationSelectGoodsActivity", screen());
        start.find("text=白菜");
        assertEquals("1", SalesOrderJobTest.text(start, "selectCountText"));
        start.act("tap:btn_checkout");
        assertEquals("QuotationCheckoutActivity", screen());
        com.evvilio.zennedor.model.QuotationGoodsInfo goods = null;
        for (Object row : SortingJobTest.rows(start, "goods_recycler")) {
            if (row instanceof com.evvilio.zennedor.model.QuotationGoodsInfo) goods = (com.evvilio.zennedor.model.QuotationGoodsInfo) row;
        }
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
        JsonObject line = quotation.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        assertEquals(350, line.get("uprice").getAsInt());
    }

    /** Client goods order table (client card > order goods): the goods kept on the client's card are listed. */
    @Test
    public void clientGoodsOrderTableListsCardGoods() throws Exception {
        start = Start.signedIn("13906000022", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        long gid = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        JsonObject card = StockJobTest.client("张记饭店", 1, null);
        JsonObject cardGoods = new JsonObject();
        cardGoods.addProperty("pgid", gid);
        cardGoods.addProperty("name", "白菜");
        cardGoods.addProperty("unit", "斤");
        cardGoods.addProperty("uprice", 300.0);
        com.google.gson.JsonArray goods = new com.google.gson.JsonArray();
        goods.add(cardGoods);
        card.add("goods", goods);
        store.seedClient(aid, card);
        start.act("tab:home_tab");
        start.act("tap:text=张记饭店");
        assertEquals("CardInfoDetailActivity", screen());
        SalesOrderJobTest.menu(start, "goodsOrderButton");
        assertEquals("PidGoodsOrderActivity", screen());
        com.evvilio.zennedor.model.SupplyGoodsItem row = null;
        for (Object item : SortingJobTest.rows(start, "goodsRecycler")) {
            if (item instanceof com.evvilio.zennedor.model.SupplyGoodsItem) row = (com.evvilio.zennedor.model.SupplyGoodsItem) item;
        }
        assertNotNull("card goods listed", row);
        assertEquals("白菜", row.cardGoods.name);
        assertEquals(gid, (long) row.goodsItem.mid);
    }
}
