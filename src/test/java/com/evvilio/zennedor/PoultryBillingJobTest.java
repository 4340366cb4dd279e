package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PendingOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStore;
import stubs.backend.PlatformBackend;

/** Poultry/centralized billing (集中计费), for a poultry (1100) merchant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PoultryBillingJobTest {

    static final String PHONE = "13800000002";
    Start start;

    /**
     * The start route to Main for a poultry job: the phone sign-in takes only delivery merchants,
     * so a staff account (root role) of a seeded merchant of the mode, whose card is paid for a
     * year, signs in through the staff login that the phone login screen links to.
     */
    static Start signedInStaff(String phone, int activityMode, java.util.function.Consumer<String> seed) throws Exception {
        return signedInStaff(phone, activityMode, 1, seed);
    }

    /** The staff login of a staff account of the given role. */
    static Start signedInStaff(String phone, int activityMode, int role, java.util.function.Consumer<String> seed) throws Exception {
        Start.resetAppState();
        Start.startBackend();
        BackendStore store = PlatformBackend.get().store;
        String aid = store.seedMerchant(phone, "测试商户", activityMode);
        store.setCardState(aid, System.currentTimeMillis() / 1000 + 365L * 24 * 3600, 0);
        store.seedStaff(aid, "staff" + phone, "pw" + phone, role);
        seed.accept(aid);
        Start start = new Start();
        start.launch("", "");
        start.act("tap:on_click_00a5");
        start.act("tap:tv_waiter");
        start.act("type:text1=staff" + phone);
        start.act("type:text2=pw" + phone);
        start.act("tap:button1");
        if (!"MainActivity".equals(start.current().getClass().getSimpleName())) {
            throw new AssertionError("staff login ended on " + start.current().getClass().getSimpleName());
        }
        return start;
    }

    /** Seeds the merchant's goods 三黄鸡 (kind 鸡类, 斤, 12.5 元); returns its gid. */
    static long seedChicken(String aid) {
        return PlatformBackend.get().store.seedGoods(aid, "鸡类", "三黄鸡", "斤", 12.5);
    }

    /** Seeds 三黄鸡 and the client 张三饭店. */
    static void seedChickenAndClient(String aid) {
        seedChicken(aid);
        PlatformBackend.get().store.seedClient(aid, "张三饭店");
    }

    /** Seeds 三黄鸡 and a card (no mode) of the client 张三饭店; returns its pid. */
    static String seedChickenAndCard(String aid) {
        seedChicken(aid);
        JsonObject card = new JsonObject();
        card.addProperty("username", "张三饭店");
        card.addProperty("card_status", 1);
        return PlatformBackend.get().store.seedClient(aid, card);
    }

    /** The billing grid opens sales billing. */
    static void openSalesBilling(Start start) throws Exception {
        start.act("tab:steward_tab");
        start.act("tap:text=Sales billing");
        assertEquals("SalesBillingActivity", screen(start));
    }

    /** Sales billing's client picker picks its first client. */
    static void pickFirstClient(Start start) throws Exception {
        start.act("tap:choose");
        start.act("wait:2500");
        start.act("row:main_list=0");
    }

    /** Opens the billing entry of 三黄鸡 from its kind. */
    static void openChickenEntry(Start start) throws Exception {
        start.act("tap:text=鸡类");
        start.act("tap:item_layout");
    }

    /** Prices the billing entry at 12.5 元 and confirms it: the bill's tag then reads tag. */
    static void confirmEntry(Start start, String tag) throws Exception {
        start.act("type:et_price=12.5");
        start.act("tap:btn_confirm");
        assertEquals(tag, text(start, "tag"));
    }

    /** Checks the bill out with a receipt (payable shown); returns the one order the backend then holds. */
    static JsonObject checkOut(Start start, String payable) throws Exception {
        start.act("tap:btn_checkout");
        assertEquals("SalesBillingCheckoutActivity", screen(start));
        assertEquals(payable, text(start, "tv_payable_amount"));
        start.act("tap:btn_checkout_receipt");
        return confirmedOrder(start);
    }

    /** Confirms the dialog; returns the one order the backend then holds. */
    static JsonObject confirmedOrder(Start start) throws Exception {
        start.act("tap:dialog_ok_btn");
        start.act("wait:2000");
        return onlyOrder();
    }

    /** The one order the backend holds for the signed-in merchant. */
    static JsonObject onlyOrder() {
        List<JsonObject> orders = PlatformBackend.get().store.ordersOf(PlatformPreference.INSTANCE.getMemberCard().getAid());
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    /** The first of the order's lines (under that key), which bills 三黄鸡. */
    static JsonObject chickenLine(JsonObject order, String lines) {
        JsonObject line = order.getAsJsonArray(lines).get(0).getAsJsonObject();
        assertEquals("三黄鸡", line.get("name").getAsString());
        return line;
    }

    /** The list tab's order list (its menu entry) opens an order (openOrder) on its detail. */
    static void openOrderDetail(Start start, String listMenu, String openOrder) throws Exception {
        start.act("tab:list_tab");
        SalesOrderJobTest.menu(start, listMenu);
        start.act(openOrder);
        assertEquals("SalesOrderDetailActivity", screen(start));
    }

    /** Intelligent billing, from the billing grid, opens its goods picker. */
    static void openGoodsPicker(Start start) throws Exception {
        start.act("tab:steward_tab");
        start.act("tap:text=Smart billing");
        assertEquals("IntelliBillingActivity", screen(start));
        start.act("tap:bind_debounced_click_0a0e");
        assertEquals("RequestGBTextActivity", screen(start));
    }

    /** Bills the goods of the open billing dialog: 3 斤 at 12 元. */
    static void billThreeAtTwelve(Start start) throws Exception {
        start.act("type:input_edit_goods_amount=3");
        start.act("type:input_edit_price=12");
        start.act("tap:btn_submit");
    }

    /** The goods picker submits its line, which comes back into the billing text. */
    static void submitPickedGoods(Start start) throws Exception {
        start.act("tap:tv_submit");
        start.act("tap:dialog_ok_btn");
        assertEquals("IntelliBillingActivity", screen(start));
        assertEquals("三黄鸡3斤12元", text(start, "input_edit_text_05ca"));
    }

    /** The goods list adds a poultry goods of that name in the kind 鸡类, on the poultry add-goods screen. */
    static void addPoultryGoods(Start start, String name) throws Exception {
        start.act("tab:list_tab");
        start.act("tap:" + GoodsJobTest.MENU_GOODS);
        assertEquals("GoodsActivity", screen(start));
        start.act("tap:add_goods");
        start.act("tap:primary_button");
        assertEquals("PoultryAddGoodsActivity", screen(start));
        start.act("type:goods_name_edit=" + name);
        start.act("tap:main_kind_row");
        start.act("tap:text=鸡类");
    }

    /** The row of that name the backend keeps in the table (the last one). */
    static JsonObject kept(String table, String name) throws Exception {
        JsonObject kept = null;
        for (JsonObject row : SupplierJobTest.<Long>backendTable(table).values()) {
            if (name.equals(row.get("name").getAsString())) kept = row;
        }
        assertNotNull(name + " kept by the backend", kept);
        return kept;
    }

    /**
     * Sales billing job (集中计费_开单): the billing grid opens sales billing; a client is picked, a
     * goods of a kind is billed (2 斤 at 12.5 = 25 元) and checked out; the sales order reaches the backend.
     */
    @Test
    public void salesBillingOrderReachesBackend() throws Exception {
        start = signedInStaff(PHONE, 1100, PoultryBillingJobTest::seedChickenAndClient);
        openSalesBilling(start);
        pickFirstClient(start);
        assertEquals("张三饭店", text("customer_name"));
        openChickenEntry(start);
        start.act("type:et_num=2");
        confirmEntry(start, "2斤/0件/25元");
        JsonObject sales = checkOut(start, "25");
        assertEquals("张三饭店", sales.get("name").getAsString());
        assertEquals(2500, sales.get("price").getAsInt());
        JsonObject line = chickenLine(sales, "item_note");
        assertEquals(1000, line.get("net").getAsInt());
        assertEquals(1250, line.get("uprice").getAsInt());
    }

    /**
     * Add-goods job (加货): from a sales order's detail the poultry add-goods screen adds a goods
     * line (3 斤 at 12 元, 36 元) to the order; the backend gets it as an added line and the
     * order amount grows from 25 to 61 元.
     */
    @Test
    public void goodsAddedToSalesOrderReachBackend() throws Exception {
        String[] orderId = new String[1];
        start = signedInStaff("13903000001", 1100, aid -> {
            String pid = seedChickenAndCard(aid);
            orderId[0] = PlatformBackend.get().store.seedOrder(aid, SalesOrderJobTest.salesOrder(pid, "张三饭店", "三黄鸡", 2000, 2500));
        });
        openOrderDetail(start, "start_0564", "row:rv_sales_historical_list=0");
        SalesOrderJobTest.moreMenu(start, "text_and_id_04a5");
        assertEquals("PoultrySalesOrderAddGoodsActivity", screen());
        start.act("row:v_kind_list=2");
        start.act("tap:text=鸡类");
        SalesOrderJobTest.menu(start, "item_layout");
        assertEquals("SalesSupplyOrderCreateItemActivity", screen());
        start.act("type:quantity_input=3");
        start.act("type:sale_price_input=12");
        start.act("tap:save_button");
        start.act("tap:v_submit");
        JsonObject order = PlatformBackend.get().store.order(orderId[0]);
        assertEquals(6100, order.get("price").getAsInt());
        JsonObject line = chickenLine(order, "item_note");
        assertEquals(1500, line.get("net").getAsInt());
        assertEquals(3600, line.get("price").getAsInt());
        assertEquals(1, line.get("op_type").getAsInt());
    }

    /**
     * Goods job: the goods list of a poultry merchant adds a weighed goods through the poultry
     * add-goods screen (name, main kind); the backend keeps it in that kind.
     */
    @Test
    public void poultryGoodsIsAddedToKind() throws Exception {
        long[] kindMid = new long[1];
        start = signedInStaff("13903000006", 1100, aid -> {
            long gid = seedChicken(aid);
            try {
                kindMid[0] = SupplierJobTest.<Long>backendTable("goods").get(gid).get("main_kind_mid").getAsLong();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        addPoultryGoods(start, "清远鸡");
        // the next goods number of the kind: its seeded goods is number 1
        assertEquals("2", ((android.widget.TextView) start.find("count_edit")).getText().toString());
        start.act("tap:submit_button");
        JsonObject goods = kept("goods", "清远鸡");
        assertEquals(kindMid[0], goods.get("main_kind_mid").getAsLong());
        assertEquals(1, goods.get("type").getAsInt());
        assertEquals("斤", goods.get("unit").getAsString());
        assertEquals(2, goods.get("count").getAsInt());
    }

    /**
     * The poultry goods list's label setting (常用标签维护) adds a processing technology (加工工艺)
     * label with its number and note: the backend keeps it and the label list shows it.
     */
    @Test
    public void processingLabelIsAddedFromGoodsList() throws Exception {
        start = signedInStaff("13964000017", 1100, aid -> { });
        start.act("tab:list_tab");
        start.act("tap:" + GoodsJobTest.MENU_GOODS);
        SalesOrderJobTest.menuEntry(start, "options", "poultry_common_label");
        assertEquals("CommonLabelActivity", screen());
        start.act("tap:add");
        assertEquals("AddCommonLabelActivity", screen());
        start.act("type:common_name=去骨");
        start.act("type:number=3");
        start.act("type:note=整鸡去骨");
        start.act("tap:confirm");
        assertEquals("CommonLabelActivity", screen());
        JsonObject label = kept("items", "去骨");
        assertEquals(7, label.get("type").getAsInt());
        assertEquals(3, label.get("count").getAsInt());
        assertEquals("整鸡去骨", label.get("note").getAsString());
        start.find("text=去骨");
    }

    /**
     * A poultry goods added with its model (型号) picked from the raw-material goods (原料商品 of a
     * raw-material kind): the backend keeps the material's name as the goods' model.
     */
    @Test
    public void poultryGoodsModelIsPickedFromMaterialGoods() throws Exception {
        start = signedInStaff("13964000012", 1100, aid -> {
            seedChicken(aid);
            long gid = PlatformBackend.get().store.seedGoods(aid, "原料", "玉米饲料", "斤", 1.5);
            try {
                JsonObject material = SupplierJobTest.<Long>backendTable("goods").get(gid);
                material.addProperty("ad_mode", 2);
                SupplierJobTest.<Long>backendTable("kinds").get(material.get("main_kind_mid").getAsLong()).addProperty("mtbp", 1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        addPoultryGoods(start, "乌鸡");
        start.act("tap:model_row");
        assertEquals("CheckedMaterialGoodsActivity", screen());
        start.act("tap:check_box");
        start.act("tap:confirm");
        assertEquals("PoultryAddGoodsActivity", screen());
        assertEquals("玉米饲料", ((android.widget.TextView) start.find("model_text")).getText().toString());
        start.act("tap:submit_button");
        JsonObject goods = kept("goods", "乌鸡");
        assertEquals("玉米饲料", goods.get("model").getAsString());
    }

    /**
     * Request-text job: intelligent billing's goods picker (RequestGBText) bills a goods by kind
     * (3 斤 at 12 元); its line comes back into the billing text.
     */
    @Test
    public void pickedGoodsReturnAsBillingText() throws Exception {
        start = signedInStaff("13903000003", 1100, PoultryBillingJobTest::seedChicken);
        openGoodsPicker(start);
        start.act("tap:text=鸡类");
        SalesOrderJobTest.menu(start, "layout_main_order_record");
        billThreeAtTwelve(start);
        submitPickedGoods(start);
    }

    /**
     * Goods search of the intelligent billing's goods picker (RequestGBSearch): 三黄鸡 found by
     * name is billed there (3 斤 at 12 元); back on the picker, its line comes into the billing text.
     */
    @Test
    public void searchedGoodsReturnAsBillingText() throws Exception {
        start = signedInStaff("13976000002", 1100, PoultryBillingJobTest::seedChicken);
        openGoodsPicker(start);
        start.act("tap:tv_add_goods");
        assertEquals("RequestGBSearchActivity", screen());
        start.act("type:search_bar=三黄");
        assertEquals(1, SortingJobTest.rows(start, "recyclerView").size());
        SalesOrderJobTest.menu(start, "layout_main_order_record");
        billThreeAtTwelve(start);
        start.act("tap:iv_action_back");
        assertEquals("RequestGBTextActivity", screen());
        assertEquals("1", text("tv_billing_count"));
        submitPickedGoods(start);
    }

    /**
     * Additional-order job (加购): a poultry sort order's detail opens the additional order; a
     * goods billed there (3 斤 at 12 元) is added to the order on the backend.
     */
    @Test
    public void additionalOrderGoodsReachBackend() throws Exception {
        String[] orderId = new String[1];
        start = signedInStaff("13903000002", 1100, aid -> {
            JsonObject sort = SalesOrderJobTest.salesOrder(seedChickenAndCard(aid), "张三饭店", "三黄鸡", 2000, 2500);
            sort.addProperty("order_type", 6);
            JsonObject delivery = new JsonObject();
            delivery.addProperty("time1", System.currentTimeMillis() / 1000);
            delivery.addProperty("time2", System.currentTimeMillis() / 1000);
            sort.add("delivery_time", delivery);
            orderId[0] = PlatformBackend.get().store.seedOrder(aid, sort);
        });
        openOrderDetail(start, "start_0564", "row:rv_sales_historical_list=0");
        SalesOrderJobTest.moreMenu(start, "permission_check_04a8");
        assertEquals("AdditionalOrderActivity", screen());
        start.act("tap:text=鸡类");
        SalesOrderJobTest.menu(start, "layout_main_order_record");
        assertEquals("BatchBillingCreateItemActivity", screen());
        start.act("type:amount_input=3");
        start.act("type:price_input=12");
        start.act("tap:confirm");
        start.act("tap:submitButton");
        start.act("tap:dialog_ok_btn");
        JsonObject order = PlatformBackend.get().store.order(orderId[0]);
        JsonArray added = order.getAsJsonArray("sorted_list");
        assertEquals(1, added.size());
        JsonObject line = chickenLine(order, "sorted_list");
        assertEquals(1500, line.get("order_net").getAsInt());
        assertEquals(1200, line.get("uprice").getAsInt());
        assertEquals("张三饭店", line.get("pid_name").getAsString());
    }

    /**
     * Goods search and held orders (挂单) of sales billing: a goods found by name in the goods
     * search is billed (2 斤 at 12.5 元) and comes back to the bill; the bill is held, listed in
     * the held orders with its client and resumed from there; held again, it is removed from
     * the list.
     */
    @Test
    public void searchedGoodsBillIsHeldAndResumed() throws Exception {
        start = signedInStaff("13920000001", 1100, aid -> {
            seedChicken(aid);
            PlatformBackend.get().store.seedGoods(aid, "鸡类", "清远鸡", "斤", 20);
            PlatformBackend.get().store.seedClient(aid, "张三饭店");
        });
        openSalesBilling(start);
        pickFirstClient(start);
        start.act("tap:btn_supply_search");
        assertEquals("SalesBillingGoodsSearchActivity", screen());
        start.act("type:search_bar=三黄");
        RecyclerView found = (RecyclerView) start.find("recycler_view");
        assertEquals(1, found.getAdapter().getItemCount());
        SalesOrderJobTest.menu(start, "item_layout");
        start.act("type:et_num=2");
        start.act("type:et_price=12.5");
        start.act("tap:btn_confirm");
        start.act("back");
        assertEquals("SalesBillingActivity", screen());
        assertEquals("1", text("item_count"));
        int type = PendingOrder.PendingType.WeightBilling.getValue();
        start.act("tap:pending_order");
        assertEquals("SalesBillingPendingOrderListActivity", screen());
        List<PendingOrder> held = DaoHelper.getInstance().findAllPendingOrders(type, false);
        assertEquals(1, held.size());
        assertEquals("张三饭店", held.get(0).pidName);
        assertTrue(text("tv_title_06fe").startsWith("张三饭店/"));
        assertTrue(text("v_supplement_s_03f2").endsWith("三黄鸡 2.00斤 x 12.5元 = 25元"));
        SalesOrderJobTest.menu(start, "get_tag_05fc");
        assertEquals("SalesBillingActivity", screen());
        assertEquals("张三饭店", text("customer_name"));
        assertEquals("1", text("item_count"));
        start.act("tap:pending_order");
        assertEquals("SalesBillingPendingOrderListActivity", screen());
        assertEquals(1, DaoHelper.getInstance().findAllPendingOrders(type, false).size());
        SalesOrderJobTest.menu(start, "iv_1_02cd");
        start.act("tap:dialog_ok_btn");
        assertEquals(0, ((RecyclerView) start.find("recycler_view")).getAdapter().getItemCount());
        assertTrue(DaoHelper.getInstance().findAllPendingOrders(type, false).isEmpty());
    }

    /**
     * Sales supply order job (销售供货订单): from a client's detail the supply order finds a goods
     * through its goods search, bills it there (3 斤 at 12 元) and checks out; the sales order
     * of 36 元 for that client reaches the backend.
     */
    @Test
    public void supplyOrderFromClientReachesBackend() throws Exception {
        start = signedInStaff("13920000002", 1100, PoultryBillingJobTest::seedChickenAndClient);
        start.act("tab:home_tab");
        start.act("tap:text=张三饭店");
        assertEquals("CardInfoDetailActivity", screen());
        start.act("tap:text=Sales supply order");
        assertEquals("SalesSupplyOrderActivity", screen());
        start.act("tap:search_button_v2");
        assertEquals("SalesSupplyOrderGoodsSearchActivity", screen());
        start.act("type:search_bar=三黄");
        SalesOrderJobTest.menu(start, "item_layout");
        assertEquals("SalesSupplyOrderCreateItemActivity", screen());
        start.act("type:quantity_input=3");
        start.act("type:sale_price_input=12");
        start.act("tap:save_button");
        assertEquals("SalesSupplyOrderGoodsSearchActivity", screen());
        start.act("back");
        assertEquals("SalesSupplyOrderActivity", screen());
        assertEquals("1", text("total_notes_count"));
        start.act("tap:submit_button");
        assertEquals("SalesSupplyOrderCheckoutActivity", screen());
        start.act("tap:confirm_btn");
        JsonObject sales = confirmedOrder(start);
        assertEquals("张三饭店", sales.get("name").getAsString());
        assertEquals(3600, sales.get("price").getAsInt());
        // note2 marks the clerk who made it: name/employee number
        assertEquals("staff13920000002/" + PlatformPreference.INSTANCE.getAccountLoginItem().getUid(), sales.get("note2").getAsString());
        JsonObject line = chickenLine(sales, "item_note");
        assertEquals(1500, line.get("net").getAsInt());
        assertEquals(1200, line.get("uprice").getAsInt());
    }

    /**
     * Held intelligent-billing drafts (待开订单): a billing text is saved as a draft, which clears
     * the input; the draft list shows it and picking it brings the text back into the input.
     */
    @Test
    public void intelliBillingDraftIsHeldAndResumed() throws Exception {
        start = signedInStaff("13920000003", 1100, PoultryBillingJobTest::seedChicken);
        start.act("tab:steward_tab");
        start.act("tap:text=Smart billing");
        assertEquals("IntelliBillingActivity", screen());
        start.act("type:input_edit_text_05ca=三黄鸡3斤12元");
        start.act("tap:save_pending_order_0490");
        assertEquals("", text("input_edit_text_05ca"));
        List<PendingOrder> held = DaoHelper.getInstance().findAllPendingOrders(PendingOrder.PendingType.IntelliBilling.getValue(), false);
        assertEquals(1, held.size());
        assertEquals("三黄鸡3斤12元", held.get(0).data);
        start.act("tap:has_time_range_0491");
        assertEquals("IBPendingOrderListActivity", screen());
        assertEquals("三黄鸡3斤12元", text("tv_content"));
        SalesOrderJobTest.menu(start, "v_root");
        assertEquals("IntelliBillingActivity", screen());
        assertEquals("三黄鸡3斤12元", text("input_edit_text_05ca"));
    }

    static String screen(Start start) {
        return start.current().getClass().getSimpleName();
    }

    static String text(Start start, String idName) {
        return ((android.widget.TextView) start.find(idName)).getText().toString();
    }

    String screen() {
        return screen(start);
    }

    String text(String idName) {
        return text(start, idName);
    }
}
