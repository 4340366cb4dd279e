package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Checkable;
import android.widget.TextView;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Goods-in jobs (进货/收货): a user receives goods from a supplier (supplier detail → add goods →
 * checkout), the goods-in order reaches the backend, and the goods-in history lists it; the
 * pre-purchase table lists what the coming sort orders need; the purchase statistics total the
 * purchase orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GoodsInJobTest {

    /** HomeMenuFragment's menu item ids (its items carry fixed ids). */
    static final int MENU_GOODS_IN_HISTORY = R.id.text_and_id_0502;
    static final int MENU_PRE_PURCHASE = R.id.text_and_id_0544;
    static final int MENU_PURCHASE_STA = R.id.text_and_id_0553;
    static final int MENU_STORE_PURCHASE = R.id.text_and_id_0552;
    static final int MENU_GOODS_IN_STA = R.id.text_and_id_0505;

    Start start;
    @Rule
    public final TestRule closing = SupplierJobTest.closesActivities(() -> start);

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** The goods-in order (type 11) the backend keeps. */
    JsonObject goodsInOrder() throws Exception {
        return lastOrder(11);
    }

    /** The merchant's latest order of that type kept by the backend (28 batch purchase, 22 payment...). */
    static JsonObject lastOrder(int orderType) {
        JsonObject order = null;
        for (JsonObject o : stubs.backend.PlatformBackend.get().store.ordersOf(PlatformPreference.INSTANCE.getMemberCard().getAid())) {
            if (o.has("order_type") && o.get("order_type").getAsInt() == orderType) order = o;
        }
        return order;
    }

    /** Goes back to Main and opens that menu item of the list tab. */
    void backToMenu(int menu) throws Exception {
        while (!"MainActivity".equals(screen())) start.act("back");
        SupplierJobTest.tapMenu(start, menu);
    }

    /** After receiveGoods: the goods-in history's order of 北方菜场, opened. */
    void openReceivedOrder() throws Exception {
        backToMenu(MENU_GOODS_IN_HISTORY);
        assertEquals("GoodsInHistoryActivity", screen());
        start.act("tap:text=北方菜场");
        assertEquals("GoodsInOrderDetailActivity", screen());
    }

    /** Receives 12 斤 of 白菜 from a new supplier; the order lands on the backend. */
    void receiveGoods(String phone) throws Exception {
        receiveGoods(phone, false);
    }

    /** As above; with viaSearch the goods are picked on the goods-in search screen. */
    void receiveGoods(String phone, boolean viaSearch) throws Exception {
        openGoodsIn(phone);
        if (viaSearch) {
            start.act("tap:btn_search");
            assertEquals("GoodsInGoodsSearchActivity", screen());
            start.act("type:search_bar=白");
        } else {
            start.act("tap:text=蔬菜");
        }
        start.act("tap:text=白菜");
        enterItem("12", "30");
        if (viaSearch) {
            assertEquals("GoodsInGoodsSearchActivity", screen());
            start.act("tap:btn_back"); // the picked entries go back to the goods-in list
            assertEquals("GoodsInActivity", screen());
        }
        checkOut();
    }

    /** Signed in as a new merchant with 白菜 (蔬菜): the goods-in of a new supplier 北方菜场, opened. */
    void openGoodsIn(String phone) throws Exception {
        start = Start.signedIn(phone, 1008, 30);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.PlatformBackend.get().store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        SupplierJobTest.tapMenu(start, SupplierJobTest.MENU_SUPPLIERS);
        start.act("tap:btn_add");
        start.type(SupplierJobTest.field(start, "供应商名称"), "北方菜场");
        start.act("tap:text=保存");
        start.act("tap:text=北方菜场");
        assertEquals("SupplierDetailActivity", screen());
        start.act("tap:add_goods_button");
        assertEquals("GoodsInActivity", screen());
    }

    /** On the goods-in item screen: the quantity and total price, confirmed. */
    void enterItem(String quantity, String total) throws Exception {
        assertEquals("GoodsInCreateItemActivity", screen());
        start.act("type:quantity_input=" + quantity);
        start.act("type:total_price_input=" + total);
        start.act("tap:confirm");
    }

    /** From the goods-in list: checked out as goods in only (no in-stock order into the goods' default warehouses). */
    void checkOut() throws Exception {
        start.act("tap:btn_checkout");
        assertEquals("GoodsInCheckoutActivity", screen());
        Checkable autoInStock = (Checkable) start.find("switch_auto_in_stock");
        start.touch((android.view.View) autoInStock);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the switch's animation
        assertFalse(autoInStock.isChecked());
        start.act("tap:btn_confirm");
    }

    /** The goods-in history shows 10 orders a page; reaching the list's end brings the other 2 of 12. */
    @Test
    public void goodsInHistoryLoadsItsSecondPage() throws Exception {
        start = Start.signedIn("13800004299", 1008, 30);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        String supplier = stubs.backend.PlatformBackend.get().store.seedClient(aid, "北方菜场");
        for (int i = 0; i < 12; i++) {
            JsonObject order = SalesOrderJobTest.salesOrder(supplier, "北方菜场", "白菜", 6000, 3000);
            order.addProperty("order_type", 11);
            stubs.backend.PlatformBackend.get().store.seedOrder(aid, order);
        }
        SupplierJobTest.tapMenu(start, MENU_GOODS_IN_HISTORY);
        assertEquals("GoodsInHistoryActivity", screen());
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) start.find("list_order");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        start.act("wait:0");
        int orders = 0;
        for (Object item : ((recycler.adapter.MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof com.evvilio.zennedor.model.SimpleOrderInfo) orders++;
        }
        assertEquals(12, orders);
    }

    @Test
    public void receiveGoodsFromSupplier() throws Exception {
        receiveGoods("13800004201");
        JsonObject order = goodsInOrder();
        assertTrue("goods-in order stored", order != null);
        assertEquals("北方菜场", order.get("name").getAsString());
        JsonObject line = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        // 12 斤 in grams, 30 元 in the app's money unit
        assertEquals(6000, line.get("net").getAsInt());
        assertEquals(3000.0, order.get("price").getAsDouble(), 0);
    }

    /**
     * Store purchase billing opened as the merchant of the phone, who has 白菜 (蔬菜) and the
     * supplier 北方菜场, picked from the supplier list.
     */
    void openStorePurchaseBilling(String phone) throws Exception {
        start = Start.signedIn(phone, 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        store.seedClient(aid, StockJobTest.client("北方菜场", 2, null));
        SupplierJobTest.tapMenu(start, MENU_STORE_PURCHASE);
        assertEquals("StorePurchaseHistoryActivity", screen());
        start.act("tap:iv_flash_order");
        assertEquals("StorePurchaseBillingActivity", screen());
        start.act("tap:add_supplier");
        assertEquals("SelectSupplierXActivity", screen());
        SupplierJobTest.awaitList(start);
        start.act("tap:text=北方菜场");
        assertEquals("北方菜场", StockJobTest.text(start, "user_name"));
    }

    /** On the purchase billing's item screen: the amount and unit price, submitted. */
    void submitPurchaseItem(String amount, String price) throws Exception {
        assertEquals("PurchaseBillingCreateItemActivity", screen());
        start.type(start.current().findViewById(R.id.input_amount).findViewById(R.id.edit_text), amount);
        start.type(start.current().findViewById(R.id.input_quotation).findViewById(R.id.edit_text), price);
        start.act("tap:btn_submit");
    }

    /** Store purchase billing: 12 斤 of 白菜 at 2 元 billed for 北方菜场 (see openStorePurchaseBilling). */
    void billStorePurchase(String phone) throws Exception {
        openStorePurchaseBilling(phone);
        start.act("row:kind=1"); // 蔬菜, after the common goods
        start.act("tap:layout_main_order_record");
        submitPurchaseItem("12", "2");
        start.act("tap:submit");
        start.act("tap:dialog_ok_btn");
    }

    /**
     * Store purchase (批量采购): 12 斤 of 白菜 at 2 元 billed for a supplier picked from the
     * supplier list make a batch purchase order on the backend, the purchase history lists it, and
     * the order detail's goods list (for goods-in) shows its goods; 10 of them received there make
     * a goods-in order, recorded on the purchase order.
     */
    @Test
    public void storePurchaseBilledForSupplier() throws Exception {
        billStorePurchase("13905000004");
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        JsonObject order = lastOrder(28);
        assertTrue("batch purchase order stored", order != null);
        assertEquals("北方菜场", order.get("name").getAsString());
        JsonObject line = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        // 12 斤 in grams, at 2 元 a 斤: 24 元 in the app's money unit
        assertEquals(6000, line.get("net").getAsInt());
        assertEquals(2400.0, line.get("price").getAsDouble(), 0);
        assertEquals("StorePurchaseHistoryActivity", screen());
        start.act("tap:text=北方菜场");
        assertEquals("BatchPurchaseOrderDetailActivity", screen());
        start.act("tap:goods_list_button");
        assertEquals("BatchPurchaseGoodsInListActivity", screen());
        start.find("text=白菜"); // the order's goods listed for goods-in
        start.act("tap:itemRoot");
        assertEquals("EditStorePrePurchaseItemXActivity", screen());
        assertEquals("斤", StockJobTest.text(start, "unit_name"));
        start.act("type:box_amount_input=10");
        start.act("tap:btn_confirm");
        assertEquals("BatchPurchaseGoodsInListActivity", screen());
        String total = StockJobTest.text(start, "client_shop_number");
        assertTrue(total, total.endsWith(" 10")); // the total of boxes received
        start.act("tap:check_out");
        assertEquals("BatchPurchaseGoodsInCheckoutActivity", screen());
        // the goods has no purchase price: the amount is typed, as the checkout asks
        start.act("type:amountInput=20");
        start.act("tap:changeAmountTextView");
        start.act("tap:checkout");
        JsonObject goodsIn = null;
        for (JsonObject o : stubs.backend.PlatformBackend.get().store.ordersOf(aid)) {
            if (o != order && !o.get("order_id").equals(order.get("order_id"))) goodsIn = o;
        }
        assertTrue("goods-in order stored", goodsIn != null);
        JsonObject received = goodsIn.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals("白菜", received.get("name").getAsString());
        assertEquals(10, received.get("net").getAsInt());
        // the purchase order records its goods-in
        assertEquals(1, store.order(order.get("order_id").getAsString()).getAsJsonArray("record_data").size());
    }

    /**
     * Store purchase billing's goods selection (选择商品): a goods searched there and billed (8 斤 at
     * 3 元) comes back to the billing, whose purchase order the backend keeps.
     */
    @Test
    public void storePurchaseGoodsBilledFromSelection() throws Exception {
        openStorePurchaseBilling("13964000020");
        start.act("tap:add_billing");
        assertEquals("BatchBillingSelectActivity", screen());
        start.act("type:search_bar=白");
        start.act("tap:layout_main_order_record");
        submitPurchaseItem("8", "3");
        assertEquals("BatchBillingSelectActivity", screen());
        start.act("back");
        assertEquals("StorePurchaseBillingActivity", screen());
        start.act("tap:submit");
        start.act("tap:dialog_ok_btn");
        JsonObject order = lastOrder(28);
        assertTrue("batch purchase order stored", order != null);
        JsonObject line = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        assertEquals(4000, line.get("net").getAsInt());
        assertEquals(2400.0, line.get("price").getAsDouble(), 0);
    }

    /** Bills a store purchase (billStorePurchase) and opens its additional goods (补单) from the order's detail. */
    void openAdditionalOrder(String phone) throws Exception {
        billStorePurchase(phone);
        start.act("tap:text=北方菜场");
        start.act("tap:batch_add_additional_goods");
        assertEquals("BatchPurchaseAdditionalOrderActivity", screen());
    }

    /** Back on the additional goods with one line chosen: submitted, the purchase order gets a second line of that net. */
    void submitOneAdditionalLine(int net) throws Exception {
        assertEquals("BatchPurchaseAdditionalOrderActivity", screen());
        assertEquals("1", StockJobTest.text(start, "countView"));
        start.act("tap:submitButton");
        start.act("tap:dialog_ok_btn");
        String orderId = lastOrder(28).get("order_id").getAsString();
        java.util.List<Integer> nets = new java.util.ArrayList<>();
        for (JsonObject line : SupplierJobTest.<Long>backendTable("sorted").values()) {
            if (orderId.equals(line.get("oid").getAsString())) nets.add(line.get("order_net").getAsInt());
        }
        assertEquals(2, nets.size());
        assertTrue(nets.toString(), nets.contains(net));
    }

    /** A store purchase order gets more goods (补单) from its detail: the backend adds a line of 5 to the order. */
    @Test
    public void storePurchaseOrderGetsAdditionalGoods() throws Exception {
        openAdditionalOrder("13964000019");
        start.act("tap:itemRoot");
        assertEquals("EditStorePrePurchaseItemActivity", screen());
        start.act("type:box_amount_input=5");
        start.act("tap:btn_confirm");
        submitOneAdditionalLine(5);
    }

    /** A chosen additional line reopened from its label (EditStorePrePurchaseItemActivity) shows its 5; changed to 8, it is sent as 8 alone. */
    @Test
    public void additionalLineIsEditedFromItsLabel() throws Exception {
        openAdditionalOrder("13978000002");
        start.act("tap:itemRoot");
        start.act("type:box_amount_input=5");
        start.act("tap:btn_confirm");
        start.act("tap:tag"); // the line's label on the goods row
        assertEquals("EditStorePrePurchaseItemActivity", screen());
        assertEquals("5", StockJobTest.text(start, "box_amount_input"));
        start.act("type:box_amount_input=8");
        start.act("tap:btn_confirm");
        submitOneAdditionalLine(8);
    }

    /** The additional goods' search (StorePurchaseBillingGoodsSearchActivity): 白菜 found there and given 3 comes back as the screen's line, sent with the order. */
    @Test
    public void additionalGoodsPickedThroughSearch() throws Exception {
        openAdditionalOrder("13978000001");
        start.act("tap:searchButton");
        assertEquals("StorePurchaseBillingGoodsSearchActivity", screen());
        start.act("type:search_input=白");
        start.act("tap:btn_search");
        start.act("row:goods_list=0");
        assertEquals("EditStorePrePurchaseItemActivity", screen());
        assertEquals("白菜", StockJobTest.text(start, "goods_name"));
        start.act("type:box_amount_input=3");
        start.act("tap:btn_confirm");
        assertEquals("StorePurchaseBillingGoodsSearchActivity", screen());
        start.act("tap:btn_confirm");
        submitOneAdditionalLine(3);
    }

    /** Goods picked and weighed on the goods-in search screen are received like those of the list. */
    @Test
    public void receiveGoodsPickedThroughSearch() throws Exception {
        receiveGoods("13966000001", true);
        JsonObject order = goodsInOrder();
        assertTrue("goods-in order stored", order != null);
        JsonObject line = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        assertEquals(6000, line.get("net").getAsInt());
    }

    /**
     * An entry picked through the search (12 斤 of 白菜), back on the shown 白菜 row, then deleted
     * stays out: 5 斤 for 10 元 added from the row's card is the order's only line.
     */
    @Test
    public void entryDeletedAfterSearchStaysOut() throws Exception {
        openGoodsIn("13994360001");
        start.act("tap:text=蔬菜"); // 白菜's row shown
        start.act("tap:btn_search");
        start.act("type:search_bar=白");
        start.act("tap:text=白菜");
        enterItem("12", "30");
        start.act("tap:btn_back");
        assertEquals("GoodsInActivity", screen());
        start.act("tap:tv_delete");
        start.act("tap:iv_1_02cd"); // the entry's delete button in the dialog
        start.act("tap:close");
        start.act("tap:text=白菜");
        enterItem("5", "10");
        checkOut();
        JsonArray lines = goodsInOrder().getAsJsonArray("item_note");
        assertEquals(lines.toString(), 1, lines.size());
        assertEquals(2500, lines.get(0).getAsJsonObject().get("net").getAsInt());
        assertEquals(1000.0, goodsInOrder().get("price").getAsDouble(), 0);
    }

    /** The goods-in history's search finds the received order by its supplier and opens it. */
    @Test
    public void goodsInOrderFoundBySearch() throws Exception {
        receiveGoods("13966000002");
        backToMenu(MENU_GOODS_IN_HISTORY);
        start.act("tap:search_bar");
        assertEquals("GoodsInOrderSearchActivity", screen());
        start.act("type:search_bar=北方");
        start.press(start.find("search_bar"), android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        start.act("wait:500");
        start.act("tap:text=北方菜场");
        assertEquals("GoodsInOrderDetailActivity", screen());
        assertEquals("北方菜场", ((TextView) start.find("order_detail_name")).getText().toString());
    }

    /** The goods-in statistics total today's received goods: 12 斤 of 白菜 for 30 元. */
    @Test
    public void goodsInStaTotalsReceivedGoods() throws Exception {
        receiveGoods("13966000005");
        backToMenu(MENU_GOODS_IN_STA);
        assertEquals("GoodsInStaActivity", screen());
        assertEquals("30", ((TextView) start.find("total_text")).getText().toString());
        start.find("text=白菜\n12    30    (1)"); // 12 斤 in 1 order
    }

    /** The goods-in history lists the received order and opens its detail. */
    @Test
    public void goodsInHistoryListsOrder() throws Exception {
        receiveGoods("13800004202");
        openReceivedOrder();
        assertEquals("北方菜场", ((TextView) start.find("order_detail_name")).getText().toString());
    }

    /**
     * A goods-in order's line is edited from its detail (SalesItemEditActivity): the new unit
     * price reaches the backend's order.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp-mdpi") // room for the detail's goods list
    public void goodsInLineIsEditedFromDetail() throws Exception {
        receiveGoods("13969000001");
        openReceivedOrder();
        SalesOrderJobTest.menu(start, "btnEdit"); // the goods line's edit button
        assertEquals("SalesItemEditActivity", screen());
        start.act("type:price_edit=3");
        start.act("tap:layout_submit_data");
        // 12 斤 at 3 元: 36 元 in the app's money unit, on the line and the order
        JsonObject line = goodsInOrder().getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals(3600.0, line.get("price").getAsDouble(), 0);
        assertEquals(3600.0, goodsInOrder().get("price").getAsDouble(), 0);
    }

    /**
     * The pre-purchase table lists the goods that the coming sort orders need (its window is the
     * business day and the next; before 6 o'clock, the day before and this one).
     */
    @Test
    public void prePurchaseTableListsOrderedGoods() throws Exception {
        start = Start.signedIn("13800004203", 1008);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000 + 12 * 3600);
        SupplierJobTest.tapMenu(start, MENU_PRE_PURCHASE);
        assertEquals("PrePurchaseTableActivity", screen());
        start.find("text=白菜");
        start.find("text=Preorder net 2斤");
    }

    /**
     * The purchase statistics total the weight of today's purchase orders (12 斤 of 白菜, 4 斤 of
     * 苹果); the kind picked in the filter's kind picker (蔬菜) narrows the total to 白菜's 12 斤.
     */
    @Test
    public void purchaseStaTotalsPurchasedWeight() throws Exception {
        start = Start.signedIn("13800004204", 1008);
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        seedPurchaseOrder(aid, store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5), "白菜", 6000);
        seedPurchaseOrder(aid, store.seedGoods(aid, "水果", "苹果", "斤", 5), "苹果", 2000);
        SupplierJobTest.tapMenu(start, MENU_PURCHASE_STA);
        assertEquals("PurchaseStaActivity", screen());
        assertEquals("16斤", ((TextView) start.find("statisticalQuantityText")).getText().toString());
        start.act("tap:imageViewLeft2");
        start.act("tap:kind_layout");
        assertEquals("SelectKindActivity", screen());
        SupplierJobTest.awaitList(start);
        start.find("text=蔬菜");
        start.act("tap:cb_ck"); // the first row's box: 蔬菜
        start.act("tap:btn_ok");
        assertEquals("PurchaseStaActivity", screen());
        assertEquals("蔬菜", ((TextView) start.find("kind")).getText().toString());
        start.act("tap:determine_btn");
        assertEquals("12斤", ((TextView) start.find("statisticalQuantityText")).getText().toString());
    }

    /** A goods row of the purchase statistics opens its purchase lines: 白菜's two orders, 16 斤 in all. */
    @Test
    public void purchaseStaItemListsItsLines() throws Exception {
        start = Start.signedIn("13968000008", 1008);
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        long gid = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        seedPurchaseOrder(aid, gid, "白菜", 6000);
        seedPurchaseOrder(aid, gid, "白菜", 2000);
        SupplierJobTest.tapMenu(start, MENU_PURCHASE_STA);
        SalesOrderJobTest.menu(start, "common_root");
        assertEquals("PurchaseStaItemDetailActivity", screen());
        assertEquals("2", ((TextView) start.find("tvInvoiceCounting")).getText().toString());
        assertEquals("16斤", ((TextView) start.find("tvTotal")).getText().toString());
        assertEquals(2, SortingJobTest.rows(start, "recyclerView").size());
    }

    /** A goods-in return order voided from its statement's detail offers no second void once the detail reloads. */
    @Test
    public void voidedGoodsInReturnOrderIsNotVoidedAgain() throws Exception {
        start = Start.signedIn("13966510090", 1008, 30);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        String pid = stubs.backend.PlatformBackend.get().store.seedClient(aid, "北方菜场");
        JsonObject order = SalesOrderJobTest.salesOrder(pid, "北方菜场", "白菜", 6000, 3000);
        order.addProperty("order_type", 15);
        String orderId = stubs.backend.PlatformBackend.get().store.seedOrder(aid, order);
        PaymentJobTest.seedStatement(pid, "北方菜场", stubs.backend.PlatformBackend.get().store.order(orderId).get("order_no").getAsString());
        PaymentJobTest.openStatements(start);
        PaymentJobTest.openStatement(start);
        SalesOrderJobTest.menu(start, "order_layout");
        assertEquals("GoodsInReturnOrderDetailActivity", screen());
        start.act("tap:status");
        start.act("tap:order_invalidation_processing");
        start.act("tap:dialog_ok_btn");
        assertEquals(16, stubs.backend.PlatformBackend.get().store.order(orderId).get("order_type").getAsInt());
        assertFalse("the voided order offers its void again", start.find("order_invalidation_processing").isEnabled());
    }

    /** Seeds today's purchase order (type 24) of one goods line of the given weight in grams. */
    static void seedPurchaseOrder(String aid, long gid, String goods, int net) throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("order_type", 24);
        order.addProperty("order_status", 1);
        order.addProperty("name", "北方菜场");
        order.addProperty("price", net / 2.0);
        order.addProperty("finish_time", System.currentTimeMillis() / 1000);
        JsonObject line = new JsonObject();
        line.addProperty("gid", gid);
        line.addProperty("name", goods);
        line.addProperty("unit", "斤");
        line.addProperty("net", net);
        line.addProperty("price", net / 2.0);
        line.addProperty("uprice", 250.0);
        line.addProperty("count", 0.0);
        JsonArray lines = new JsonArray();
        lines.add(line);
        order.add("item_note", lines);
        stubs.backend.PlatformBackend.get().store.seedOrder(aid, order);
    }
}
