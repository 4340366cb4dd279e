package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/**
 * Supplier jobs (供应商): from the list menu a user opens the supplier list, adds a supplier, opens
 * its detail and edits its info; each change lands on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SupplierJobTest {

    /** HomeMenuFragment's menu item id for the supplier list (its items carry fixed ids). */
    static final int MENU_SUPPLIERS = R.id.text_and_id_0583;

    Start start;
    @Rule
    public final TestRule closing = closesActivities(() -> start);

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** Destroys the activities a test opened (their RxBus subscriptions end on destroy). */
    static void closeAll(Start start) {
        while (!start.stack.isEmpty()) start.close();
    }

    /** A rule that closes all of the test's start (when it has one) after the test. */
    static TestRule closesActivities(java.util.function.Supplier<Start> start) {
        return new ExternalResource() {
            @Override
            protected void after() {
                if (start.get() != null) closeAll(start.get());
            }
        };
    }

    /** Lets a list that loads 50 ms after its screen starts (the supplier and kind pickers) show its rows. */
    static void awaitList(Start start) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        start.act("wait:0");
    }

    /** Opens the detail of the supplier of that name from the supplier list. */
    static void openSupplier(Start start, String name) throws Exception {
        tapMenu(start, MENU_SUPPLIERS);
        awaitList(start);
        start.act("tap:text=" + name);
        assertEquals("SupplierDetailActivity", start.current().getClass().getSimpleName());
    }

    /** Taps a menu item of the list tab by the id HomeMenuFragment gives it. */
    static void tapMenu(Start start, int id) throws Exception {
        start.act("tab:list_tab");
        start.tap(start.current().findViewById(id));
        start.act("wait:200");
    }

    /** An edit field shown on the screen by its hint. */
    static EditText field(Start start, String hint) {
        EditText found = findByHint(start.current().getWindow().getDecorView(), hint);
        if (found == null) throw new AssertionError("no field " + hint + " on " + start.current().getClass().getSimpleName());
        return found;
    }

    static EditText findByHint(View v, String hint) {
        if (v instanceof EditText && hint.contentEquals(((EditText) v).getHint() == null ? "" : ((EditText) v).getHint())) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findByHint(((ViewGroup) v).getChildAt(i), hint);
                if (e != null) return e;
            }
        }
        return null;
    }

    /** A table of the backend stand-in (clients, orders, sorted...), read as the app left it. */
    static <K> Map<K, JsonObject> backendTable(String name) throws Exception {
        return StockJobTest.backendTable(name);
    }

    static JsonObject clientNamed(String name) throws Exception {
        for (JsonObject card : SupplierJobTest.<String>backendTable("clients").values()) {
            if (card.toString().contains("\"" + name + "\"")) return card;
        }
        return null;
    }

    void addSupplier(String name) throws Exception {
        tapMenu(start, MENU_SUPPLIERS);
        assertEquals("SupplierManagementActivity", screen());
        start.act("tap:btn_add");
        assertEquals("AddSupplierActivity", screen());
        start.type(field(start, "供应商名称"), name);
        start.type(field(start, "电话"), "13912345678");
        start.act("tap:text=保存");
    }

    /** Adding a supplier posts a supplier card to the backend, and the supplier list shows it. */
    @Test
    public void addSupplierShowsInList() throws Exception {
        start = Start.signedIn("13800004101", 1008);
        addSupplier("东海水产行");
        JsonObject card = clientNamed("东海水产行");
        assertTrue("supplier card stored", card != null);
        assertEquals(2, card.get("mch_mode").getAsInt());
        assertEquals("SupplierManagementActivity", screen());
        start.find("text=东海水产行");
    }

    /** Supplier detail → edit info: the new name is sent to the backend (cardRename). */
    @Test
    public void editSupplierInfo() throws Exception {
        start = Start.signedIn("13800004102", 1008);
        addSupplier("南山果蔬");
        start.act("tap:text=南山果蔬");
        assertEquals("SupplierDetailActivity", screen());
        start.act("tap:action");
        assertEquals("SupplierUserInfoActivity", screen());
        start.act("type:et_username=南山果蔬批发");
        // the supplier was added with a name and phone only: confirm wants its number and remark too
        start.act("type:et_mch_sn=001");
        start.act("type:et_remark=蔬菜");
        start.act("tap:tv_confirm");
        JsonObject card = clientNamed("南山果蔬批发");
        assertTrue("supplier renamed on the backend", card != null);
    }

    /** Supplier detail → supply goods → add: the checked goods are sent with the supplier card. */
    @Test
    public void addSupplyGoods() throws Exception {
        start = Start.signedIn("13800004103", 1008);
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.PlatformBackend.get().store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        addSupplier("西郊农场");
        start.act("tap:text=西郊农场");
        start.act("tap:supply_goods");
        assertEquals("SupplyGoodsListActivity", screen());
        start.act("tap:add");
        assertEquals("AddSupplyGoodsActivity", screen());
        start.find("text=白菜");
        start.act("tap:check_box");
        start.act("tap:submitButton");
        start.act("tap:dialog_ok_btn");
        JsonObject card = clientNamed("西郊农场");
        assertTrue("supply goods sent with the card: " + card, card.toString().contains("白菜"));
    }
    /**
     * Suppliers 北方菜场 and 南山果蔬, and a sort order of 2 斤 白菜 for tomorrow, the goods
     * supplied by 北方菜场; returns the two suppliers' pids.
     */
    static String[] seedSuppliedSortOrder() throws Exception {
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        String north = stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("北方菜场", 2, null));
        String south = stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("南山果蔬", 2, null));
        JsonObject supplier = new JsonObject();
        supplier.addProperty("supplier_sn", north);
        supplier.addProperty("supplier_name", "北方菜场");
        JsonObject goodsFields = new JsonObject();
        goodsFields.add("com_detail", supplier);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000 + 12 * 3600, 6, "白菜", goodsFields, new JsonObject());
        return new String[]{north, south};
    }

    /** The backend keeps a purchase order (type 28) of 北方菜场 (pid north) with the 2 斤 of 白菜 (1000 g) the sort order needs. */
    static void assertNorthPurchaseOrder(String north) {
        JsonObject order = GoodsInJobTest.lastOrder(28);
        assertTrue("purchase order stored", order != null);
        assertEquals(north, order.get("pid").getAsString());
        JsonObject line = order.getAsJsonArray("sorted_list").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        assertEquals(1000, line.get("order_net").getAsInt());
    }

    /** From the pre-purchase table: its purchase sheet's goods list (IntelliPurchaseGoodsListActivity). */
    void openPurchaseGoodsList() throws Exception {
        SalesOrderJobTest.menuEntry(start, "iv_filter", "ll_purchase_checkout_order");
        start.act("tap:btnMoreDetail");
        assertEquals("IntelliPurchaseGoodsListActivity", screen());
    }

    /** Confirms the supplier setting by that button: the backend keeps 南山果蔬 (pid south) with the shop's 白菜. */
    void confirmSouthSupplierKept(String confirmButton, long mchId, String south) throws Exception {
        start.act("tap:" + confirmButton);
        start.act("tap:dialog_ok_btn");
        JsonObject goods = StockJobTest.named(StockJobTest.<Long>backendTable("goods"), "白菜", "mch_id", mchId);
        JsonObject kept = goods.getAsJsonObject("com_detail");
        assertEquals(south, kept.get("supplier_sn").getAsString());
        assertEquals("南山果蔬", kept.get("supplier_name").getAsString());
    }

    /**
     * Batch supplier setting (select mode): from 北方菜场's purchase goods, 白菜 is checked and
     * given the supplier 南山果蔬 checked in the supplier list; the backend keeps it with the goods.
     */
    @Test
    public void supplierBatchSettingForCheckedGoods() throws Exception {
        start = Start.signedIn("13905000006", 1008);
        long mchId = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        String south = seedSuppliedSortOrder()[1];
        tapMenu(start, GoodsInJobTest.MENU_PRE_PURCHASE);
        openPurchaseGoodsList();
        start.act("tap:purchase_only_one_by_one_setting");
        start.act("row:0"); // select mode
        assertEquals("SupplierBatchSettingSelectGoodsActivity", screen());
        start.act("tap:get_items_09f5"); // the 蔬菜 group's box checks its goods
        start.act("tap:btn_select_goods");
        assertEquals("SupplierBatchSettingSelectSupplierActivity", screen());
        awaitList(start);
        androidx.recyclerview.widget.RecyclerView cards = start.current().findViewById(R.id.cardList);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View row = cards.getChildAt(i);
            if ("南山果蔬".contentEquals(((TextView) row.findViewById(R.id.title_tv)).getText())) start.tap(row.findViewById(R.id.cb_check));
        }
        confirmSouthSupplierKept("btn_confirm", mchId, south);
    }

    /** The purchase goods list's row edit (编辑采购单商品) sets the amount to buy, which the row then shows. */
    @Test
    public void purchaseGoodsAmountIsEdited() throws Exception {
        start = Start.signedIn("13965000010", 1008);
        seedSuppliedSortOrder();
        tapMenu(start, GoodsInJobTest.MENU_PRE_PURCHASE);
        openPurchaseGoodsList();
        SalesOrderJobTest.menu(start, "rlItemContent");
        assertEquals("EditPurchaseFormItemActivity", screen());
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        ClientJobTest.editTexts(start.current().getWindow().getDecorView(), fields);
        // the sort order's 2 斤, shown in the row's unit
        assertEquals("2.0", fields.get(0).getText().toString());
        start.type(fields.get(0), "7");
        start.act("tap:text=保存");
        assertEquals("IntelliPurchaseGoodsListActivity", screen());
        assertEquals("7斤", ((TextView) start.find("orderAmount")).getText().toString());
    }

    /**
     * Intelligent purchase (智能采购): the pre-purchase table's 白菜 comes from 北方菜场, whose
     * purchase sheet becomes a purchase order on the backend; then the one by one supplier setting
     * gives 白菜 the supplier 南山果蔬 picked from the supplier list, kept with the goods.
     */
    @Test
    public void intelliPurchaseOrderAndSupplierSetting() throws Exception {
        start = Start.signedIn("13905000005", 1008, 30); // a paid card: the trial limits no purchase order
        long mchId = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        String[] pids = seedSuppliedSortOrder();
        String north = pids[0], south = pids[1];
        tapMenu(start, GoodsInJobTest.MENU_PRE_PURCHASE);
        assertEquals("PrePurchaseTableActivity", screen());
        start.act("tap:ll_purchase_checkout_order");
        assertEquals("IntelliPurchaseCheckoutActivity", screen());
        start.find("text=北方菜场");
        if (!((android.widget.CompoundButton) start.find("checkbox")).isChecked()) start.act("tap:checkbox");
        start.act("tap:confirmButton");
        start.act("tap:dialog_ok_btn");
        assertNorthPurchaseOrder(north);
        assertEquals("PrePurchaseTableActivity", screen());

        openPurchaseGoodsList();
        start.act("tap:purchase_only_one_by_one_setting");
        start.act("row:1"); // one by one
        assertEquals("SupplierOneByOneSettingActivity", screen());
        start.act("tap:get_tag_05fc");
        assertEquals("SelectSupplierActivity", screen());
        awaitList(start);
        start.act("tap:text=南山果蔬");
        assertEquals("南山果蔬", StockJobTest.text(start, "consumer_txv_0b4e"));
        confirmSouthSupplierKept("tv_confirm", mchId, south);
    }

    /**
     * Purchase order by orders (pre-purchase table > 采购单): the 蔬菜 group is checked, 北方菜场
     * is picked as the supplier and the purchase order (type 28) reaches the backend with 白菜's
     * 2 斤; the pre-purchase table's row first opens the goods' form detail, listing the sort line.
     */
    @Test
    public void purchaseOrderByOrders() throws Exception {
        start = Start.signedIn("13968000001", 1008, 30);
        String north = seedSuppliedSortOrder()[0];
        tapMenu(start, GoodsInJobTest.MENU_PRE_PURCHASE);
        start.act("tap:layout_main_order_record");
        assertEquals("PrePurchaseFormDetailActivity", screen());
        assertEquals("1", SalesOrderJobTest.text(start, "count_text"));
        start.find("text=张记饭店"); // the client whose sort order needs it
        com.evvilio.network.api.bean.GoodsSort sort = (com.evvilio.network.api.bean.GoodsSort) SortingJobTest.rows(start, "recycler_view").get(0);
        assertEquals(1000, sort.getOrderNetX());
        start.act("back");
        SalesOrderJobTest.menuEntry(start, "iv_filter", "ll_purchase_create_order");
        assertEquals("PurchaseByOrderActivity", screen());
        start.act("tap:get_items_09f5");
        start.act("tap:confirm_button");
        assertEquals("PurchaseBillingCheckoutActivity", screen());
        start.act("tap:button_pick_supplier");
        assertEquals("SelectSupplierActivity", screen());
        awaitList(start);
        start.act("tap:text=北方菜场");
        assertEquals("PurchaseBillingCheckoutActivity", screen());
        start.act("tap:button_submit");
        start.act("tap:dialog_ok_btn");
        assertEquals("RechargeSuccessActivity", screen());
        assertNorthPurchaseOrder(north);
    }

    /**
     * Purchase order detail (supplier detail > its purchase order): deleting the order from the
     * detail's more menu leaves it void (status 4) on the backend.
     */
    @Test
    public void purchaseOrderDeletedFromDetail() throws Exception {
        start = Start.signedIn("13968000006", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        String north = store.seedClient(aid, StockJobTest.client("北方菜场", 2, null));
        JsonObject order = new JsonObject();
        order.addProperty("order_type", 24);
        order.addProperty("order_status", 1);
        order.addProperty("pid", north);
        order.addProperty("pid_name", "北方菜场");
        order.addProperty("name", "北方菜场");
        order.addProperty("finish_time", System.currentTimeMillis() / 1000);
        String orderId = store.seedOrder(aid, order);
        openSupplier(start, "北方菜场");
        awaitList(start); // its orders load 50 ms after the start
        SalesOrderJobTest.menu(start, "card_view");
        assertEquals("PurchaseOrderDetailActivity", screen());
        SalesOrderJobTest.menuEntry(start, "btn_more", "text_invalid_order");
        start.act("tap:dialog_ok_btn");
        assertEquals(4, store.order(orderId).get("order_status").getAsInt());
    }
}
