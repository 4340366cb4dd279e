package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Client jobs from the client tab (ClientListFragment): a new client card is kept by the backend
 * and listed, its detail opens; an area of the merchant is listed and renamed; routes, sellers and
 * cashiers are added (a route also renamed and deleted).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ClientJobTest {

    static final String PHONE = "13800000530";
    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** Client tab: a new card is kept by the backend, listed, and its detail opens. */
    @Test
    public void createClientCardThenOpenIt() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        fromClientTab("create_customer_btn");
        assertEquals("CreateCardActivity", screen());
        try {
            start.act("tap:title");
            throw new AssertionError("the submit of an empty form is disabled");
        } catch (Start.Refused expected) {
        }
        start.act("type:et_card_no=张记饭店");
        start.act("type:et_owner_name=张三");
        start.act("type:et_remark=老客户");
        start.act("tap:title");
        JsonObject card = StockJobTest.named(StockJobTest.<String>backendTable("clients"), "张记饭店",
                "aid", PlatformPreference.INSTANCE.getMemberCard().getAid());
        assertNotNull("card kept by the backend", card);
        start.act("tap:dialog_cancel_btn");
        assertEquals("MainActivity", screen());
        start.act("tap:text=张记饭店");
        assertEquals("CardInfoDetailActivity", screen());
        settlePostDelayed();
        assertEquals("张记饭店", ((android.widget.TextView) start.find("nameText")).getText().toString());
    }

    /** Area management: the merchant's area is listed and renamed on the backend. */
    @Test
    public void renameAnArea() throws Exception {
        start = Start.signedIn("13800000531", 1008);
        seedItem(PlatformPreference.INSTANCE.getMemberCard().getAid(), 4, "东区");

        fromClientTab("area_manage_btn");
        assertEquals("AreaManageActivity", screen());
        start.act("tap:text=东区");
        assertEquals("EditAreaManageActivity", screen());
        renameItem("东区一片");
        assertNotNull("area renamed on the backend", keptItem("东区一片"));
    }

    /** Area management: an area added with its count is kept by the backend and listed. */
    @Test
    public void areaAddedAndListed() throws Exception {
        start = Start.signedIn("13964000002", 1008);
        fromClientTab("area_manage_btn");
        start.act("tap:add");
        assertEquals("AddAreaManageActivity", screen());
        addItem("南区", 3);
        JsonObject area = keptItem("南区");
        assertEquals(4, area.get("type").getAsInt());
        assertEquals(3, area.get("count").getAsInt());
        assertEquals("AreaManageActivity", screen());
        start.find("text=南区");
    }

    /**
     * Route management: a route added is kept by the backend and listed, then renamed (not to the
     * name of another route) and deleted.
     */
    @Test
    public void routeAddedRenamedAndDeleted() throws Exception {
        start = Start.signedIn("13907000001", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        seedItem(aid, 3, "城西线", 2);
        fromClientTab("route_manage_btn");
        assertEquals("RouteManageActivity", screen());
        start.act("tap:add");
        assertEquals("AddRouteManageActivity", screen());
        addItem("城东线", 3);
        JsonObject route = keptItem("城东线");
        assertNotNull("route kept by the backend", route);
        assertEquals(3, route.get("type").getAsInt());
        assertEquals("RouteManageActivity", screen());
        assertEquals("2", ((android.widget.TextView) start.find("text_order_note_count")).getText().toString());
        start.act("tap:text=城东线");
        assertEquals("EditRouteManageActivity", screen());
        // the name of the other route is refused
        renameItem("城西线");
        assertEquals("EditRouteManageActivity", screen());
        assertEquals("城东线", StockJobTest.<Long>backendTable("items").get(route.get("item_id").getAsLong()).get("name").getAsString());
        renameItem("城东一线");
        assertEquals("城东一线", StockJobTest.<Long>backendTable("items").get(route.get("item_id").getAsLong()).get("name").getAsString());
        assertEquals("RouteManageActivity", screen());
        start.act("tap:text=城东一线");
        start.act("tap:common_remove_label_btn");
        start.act("tap:dialog_ok_btn");
        assertNull("route deleted on the backend", StockJobTest.<Long>backendTable("items").get(route.get("item_id").getAsLong()));
        assertEquals("RouteManageActivity", screen());
        assertEquals("1", ((android.widget.TextView) start.find("text_order_note_count")).getText().toString());
    }

    /** Seller and cashier management: a seller and a cashier added are kept by the backend and listed. */
    @Test
    public void sellerAndCashierAddedAreListed() throws Exception {
        start = Start.signedIn("13907000002", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        fromClientTab("seller_manage_btn");
        assertEquals("SellerManageActivity", screen());
        start.act("tap:add");
        addItem("李销售", 1);
        JsonObject seller = keptItem("李销售");
        assertNotNull("seller kept by the backend", seller);
        assertEquals(5, seller.get("type").getAsInt());
        assertEquals("SellerManageActivity", screen());
        assertEquals("1", ((android.widget.TextView) start.find("tv_seller_count")).getText().toString());
        start.find("text=李销售");
        start.act("back");

        start.act("tap:cashier_manage_btn");
        assertEquals("CashierManageActivity", screen());
        start.act("tap:add");
        assertEquals("AddCommonLabelXActivity", screen());
        start.act("type:name=一号收银台");
        start.act("type:number=C01");
        start.act("tap:confirm");
        JsonObject cashier = StockJobTest.named(StockJobTest.<String>backendTable("clients"), "一号收银台", "aid", aid);
        assertNotNull("cashier kept by the backend", cashier);
        assertEquals("CashierManageActivity", screen());
        assertEquals("1", ((android.widget.TextView) start.find("car_card_prompt")).getText().toString());
        start.find("text=一号收银台");
    }

    /** Client detail → label setting (SelectLabelActivity): the checked client label is kept on the client by the backend. */
    @Test
    public void clientLabelIsSetFromDetail() throws Exception {
        start = Start.signedIn("13969000008", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        // a client label (type 0) of the merchant, as the backend keeps its items
        JsonObject label = new JsonObject();
        label.addProperty("item_id", 9001);
        label.addProperty("aid", aid);
        label.addProperty("name", "优质客户");
        label.addProperty("type", 0);
        Object store = stubs.backend.PlatformBackend.get().store;
        java.lang.reflect.Field items = store.getClass().getDeclaredField("items");
        items.setAccessible(true);
        synchronized (store) {
            ((java.util.Map<Long, JsonObject>) items.get(store)).put(9001L, label);
        }
        String pid = stubs.backend.PlatformBackend.get().store.seedClient(aid, "李记饭庄");
        openClient("李记饭庄");
        start.act("tap:operation_5");
        assertEquals("SelectLabelActivity", screen());
        start.act("tap:cbx_check");
        start.act("tap:btn_ok");
        JsonObject kept = StockJobTest.<String>backendTable("clients").get(pid).getAsJsonArray("info_mch").get(0).getAsJsonObject();
        assertEquals(9001, kept.get("mch_id").getAsLong());
        assertEquals("优质客户", kept.get("note").getAsString());
    }

    /** Opens the client of that name from the client tab. */
    void openClient(String name) throws Exception {
        fromClientTab("text=" + name);
        assertEquals("CardInfoDetailActivity", screen());
        settlePostDelayed();
    }

    /** Lets a screen's load posted 50 ms after it opens (postDelayed) run: the main looper's clock passes it. */
    void settlePostDelayed() throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        start.act("wait:500");
    }

    /** On an add screen of the client tab's management (area, route, seller): the item's name and count, saved. */
    void addItem(String name, int count) throws Exception {
        start.act("type:item_name=" + name);
        start.act("type:item_count=" + count);
        start.act("tap:save");
    }

    /** On an item's edit screen (area, route, seller): the new name, saved. */
    void renameItem(String name) throws Exception {
        start.act("type:order_et_input_name=" + name);
        start.act("tap:order_project_save");
    }

    /** Taps that view of the client tab (an entry such as area_manage_btn, or text=a client's name). */
    void fromClientTab(String view) throws Exception {
        start.act("tab:home_tab");
        start.act("tap:" + view);
    }

    /** The item (area, route, seller...) of that name the backend keeps for the merchant. */
    static JsonObject keptItem(String name) throws Exception {
        return StockJobTest.named(StockJobTest.<Long>backendTable("items"), name, "aid", PlatformPreference.INSTANCE.getMemberCard().getAid());
    }

    /** An item of the merchant (type: 0 client label, 3 route, 4 area, 5 seller, 7 processing label), as the backend keeps it; its item_id. */
    static long seedItem(String aid, int type, String name) throws Exception {
        return seedItem(aid, type, name, null);
    }

    /** As seedItem, with its count. */
    static long seedItem(String aid, int type, String name, Integer count) throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("name", name);
        if (count != null) item.addProperty("count", count);
        JsonArray rows = new JsonArray();
        rows.add(item);
        java.util.List<?> ids = (java.util.List<?>) PrintingJobTest.call(stubs.backend.PlatformBackend.get().store, "addItems",
                new Class<?>[]{String.class, JsonArray.class}, aid, rows);
        return Long.parseLong((String) ids.get(0));
    }

    /**
     * Client detail debt jobs: the debt setting brings the client's debt (negative money, fen)
     * from 30 to 10 yuan on the backend, and later to 4.35 yuan; a debt carried forward is posted as a debt-forward order
     * of that client; the client's debt reconciliation opens on it.
     */
    @Test
    public void debtSetAndCarriedForwardFromClientDetail() throws Exception {
        start = Start.signedIn("13965000001", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject card = new JsonObject();
        card.addProperty("username", "钱记酒楼");
        card.addProperty("card_status", 1);
        card.addProperty("mch_mode", 0);
        card.addProperty("money", -3000);
        String pid = stubs.backend.PlatformBackend.get().store.seedClient(aid, card);
        openClient("钱记酒楼");
        SalesOrderJobTest.menu(start, "debt_settingButton");
        assertEquals("DebtSettingActivity", screen());
        start.act("type:amount_edt=10");
        start.act("tap:confirm_btn");
        start.act("tap:dialog_ok_btn");
        assertEquals(-1000, StockJobTest.<String>backendTable("clients").get(pid).get("money").getAsInt());
        assertEquals("CardInfoDetailActivity", screen());

        SalesOrderJobTest.menu(start, "debtForwardButton");
        assertEquals("DebtForwardActivity", screen());
        java.util.List<android.widget.EditText> fields = new java.util.ArrayList<>();
        editTexts(start.current().getWindow().getDecorView(), fields);
        start.type(fields.get(0), "25.5");
        start.type(fields.get(1), "上月结转");
        start.act("tap:text=提交");
        start.act("tap:dialog_ok_btn");
        JsonObject forward = null;
        for (JsonObject o : StockJobTest.<String>backendTable("orders").values()) {
            if (o.has("pid") && pid.equals(o.get("pid").getAsString())) forward = o;
        }
        assertNotNull("debt-forward order kept by the backend", forward);
        assertEquals("上月结转", forward.get("note").getAsString());
        assertEquals(-2550, forward.get("pid_money").getAsInt());

        // the debt reconciliation opens on the client, with its debt after the setting
        SalesOrderJobTest.menu(start, "debtReconciliation");
        assertEquals("DebtReconciliationActivity", screen());
        settlePostDelayed();
        assertEquals("钱记酒楼", ((android.widget.TextView) start.find("customer")).getText().toString());
        assertTrue(((android.widget.TextView) start.find("total_debt")).getText().toString().startsWith("欠款 10.00元"));

        // a debt in yuan and fen is kept to the fen (4.35 times 100 is 434.99999...)
        start.act("back");
        assertEquals("CardInfoDetailActivity", screen());
        SalesOrderJobTest.menu(start, "debt_settingButton");
        start.act("type:amount_edt=4.35");
        start.act("tap:confirm_btn");
        start.act("tap:dialog_ok_btn");
        assertEquals(-435, StockJobTest.<String>backendTable("clients").get(pid).get("money").getAsInt());
    }

    /**
     * Client detail: the payment condition (monthly settlement) and the edited card (mobile, credit
     * limit in yuan) are kept on the backend; the options menu's binding entry lists the shops.
     */
    @Test
    public void settlementAndCardInfoEditedFromClientDetail() throws Exception {
        start = Start.signedIn("13967000002", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        // a card as the app makes it, with its level (the info screen saves none without)
        String pid = stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("孙记餐馆", 0, "1"));
        openClient("孙记餐馆");
        SalesOrderJobTest.menu(start, "paymentConditionSetting");
        assertEquals("OrderSettlementMethodActivity", screen());
        start.act("tap:monthly_checkbox");
        start.act("tap:confirm_button");
        JsonObject card = StockJobTest.<String>backendTable("clients").get(pid);
        assertEquals(1, card.getAsJsonObject("payment_date").getAsJsonArray("month_day").get(0).getAsInt());
        assertEquals("CardInfoDetailActivity", screen());

        SalesOrderJobTest.menu(start, "editButton");
        assertEquals("MemberCardUserInfoActivity", screen());
        start.act("type:et_mobile=13900001111");
        start.act("type:credit_limit_input=12.5");
        start.act("tap:save_button");
        card = StockJobTest.<String>backendTable("clients").get(pid);
        assertEquals("13900001111", card.get("mobile").getAsString());
        assertEquals(1250, card.get("credit_ltd").getAsInt());
    }

    /** Client detail options: the binding entry lists the shops the client card is bound to. */
    @Test
    public void boundShopsListedFromClientDetail() throws Exception {
        start = Start.signedIn("13967000013", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject card = StockJobTest.client("孙记餐馆", 1, null);
        JsonObject mch = new JsonObject();
        mch.addProperty("mch_sn", "S01");
        mch.addProperty("mch_name", "东门分店");
        JsonArray mchs = new JsonArray();
        mchs.add(mch);
        card.add("info_mch", mchs);
        stubs.backend.PlatformBackend.get().store.seedClient(aid, card);
        openClient("孙记餐馆");
        SalesOrderJobTest.menu(start, "tv_brand");
        assertEquals("MchSubShopListActivity", screen());
        assertEquals("孙记餐馆", ((android.widget.TextView) start.find("title")).getText().toString());
        start.find("text=S01  东门分店");
    }

    /**
     * The supplier picker of store purchase billing, searched by a branch name: it lists the
     * supplier of that name, not a client whose branch shop bears it.
     */
    @Test
    public void clientBranchIsNotListedOnTheSupplierSearch() throws Exception {
        start = Start.signedIn("13907000051", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("东门菜场", 2, null));
        JsonObject card = StockJobTest.client("张记饭店", 0, null);
        card.addProperty("branch_mode", true);
        JsonObject branch = new JsonObject();
        branch.addProperty("mid", 951L);
        branch.addProperty("name", "东门店");
        JsonArray branches = new JsonArray();
        branches.add(branch);
        card.add("branch", branches);
        stubs.backend.PlatformBackend.get().store.seedClient(aid, card);
        SupplierJobTest.tapMenu(start, GoodsInJobTest.MENU_STORE_PURCHASE);
        start.act("tap:iv_flash_order");
        start.act("tap:add_supplier");
        assertEquals("SelectSupplierXActivity", screen());
        SupplierJobTest.awaitList(start);
        start.act("type:search_bar=东门");
        start.find("text=东门菜场");
        try {
            start.find("text=张记饭店");
            throw new AssertionError("a client listed as a supplier");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A seller and a cashier of the merchant are renamed from their edit screens, on the backend. */
    @Test
    public void sellerAndCashierRenamed() throws Exception {
        start = Start.signedIn("13965000003", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        seedItem(aid, 5, "王销售", 1);
        JsonObject cashier = new JsonObject();
        cashier.addProperty("username", "二号收银台");
        cashier.addProperty("card_status", 1);
        cashier.addProperty("mch_mode", 8);
        cashier.addProperty("mch_sn", "C02");
        String cashierPid = stubs.backend.PlatformBackend.get().store.seedClient(aid, cashier);

        fromClientTab("seller_manage_btn");
        SalesOrderJobTest.menu(start, "mark");
        assertEquals("EditSellerManageActivity", screen());
        renameItem("王大销售");
        assertNotNull("seller renamed on the backend", keptItem("王大销售"));
        assertEquals("SellerManageActivity", screen());
        start.act("back");

        start.act("tap:cashier_manage_btn");
        SalesOrderJobTest.menu(start, "button_calc");
        assertEquals("EditCommonLabelXActivity", screen());
        start.act("type:card_name_input=收银台二号");
        start.act("tap:save_view");
        start.act("tap:dialog_ok_btn");
        assertEquals("收银台二号", StockJobTest.<String>backendTable("clients").get(cashierPid).get("username").getAsString());
        assertEquals("CashierManageActivity", screen());
    }

    static void editTexts(android.view.View v, java.util.List<android.widget.EditText> out) {
        if (v instanceof android.widget.EditText) out.add((android.widget.EditText) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) editTexts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
