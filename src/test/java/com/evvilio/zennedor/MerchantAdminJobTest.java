package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Merchant / shop admin jobs from the "my" tab: a staff account, a warehouse and a department
 * created on their screens end up stored in the backend stand-in and listed; a department is
 * renamed. A clerk's own card, departments picked for statistics and for a sales order, and the
 * branch-shop picker of a client's order filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MerchantAdminJobTest {

    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** A table the backend stand-in keeps (e.g. staff, clients), read as it holds it. */
    @SuppressWarnings("unchecked")
    static Map<Object, JsonObject> backendTable(String name) throws Exception {
        java.lang.reflect.Field f = stubs.backend.BackendStore.class.getDeclaredField(name);
        f.setAccessible(true);
        Object store = stubs.backend.PlatformBackend.get().store;
        synchronized (store) {
            return new java.util.LinkedHashMap<>((Map<Object, JsonObject>) f.get(store));
        }
    }

    static JsonObject findRow(String table, String key, String value) throws Exception {
        for (JsonObject row : backendTable(table).values()) {
            if (row.has(key) && value.equals(row.get(key).getAsString())) return row;
        }
        return null;
    }

    /**
     * A delivery (1008) merchant signed in with its card paid for paidDays (0: no paid deadline);
     * the function tab's entry (a tap key: id or text=...) leaves the app on the named screen.
     */
    static Start openFunction(String phone, int paidDays, String entry, String screen) throws Exception {
        Start start = Start.signedIn(phone, 1008, paidDays);
        start.act("tab:function_tab");
        start.act("tap:" + entry);
        assertEquals(screen, start.current().getClass().getSimpleName());
        return start;
    }

    /** The card of that name the backend keeps, of that mch_mode, listed on the screen the app is back on. */
    JsonObject storedAndListed(String name, int mchMode, String listScreen) throws Exception {
        JsonObject card = findRow("clients", "username", name);
        assertNotNull(name + " stored in the backend", card);
        assertEquals(mchMode, card.get("mch_mode").getAsInt());
        assertEquals(listScreen, screen());
        start.find("text=" + name);
        return card;
    }

    /**
     * A phone with no merchant signs in by its SMS code and is sent to merchant registration; its
     * 重新登录 leads back to the phone login.
     */
    @Test
    public void phoneWithoutMerchantIsSentToRegistration() throws Exception {
        Start.resetAppState();
        Start.startBackend();
        start = new Start();
        start.launch("", "");
        start.act("tap:on_click_00a5");
        start.act("type:editText_register_phone=13968000012");
        start.act("tap:button_get_verification_code");
        start.act("code:13968000012=editText_input_verification_code");
        start.act("tap:agree_checkbox");
        start.act("tap:button_verification_code");
        assertEquals("RegisterMerchantActivity", screen());
        start.act("tap:button2");
        assertEquals("PhoneNumLoginActivity", screen());
    }

    /** The function tab's merchant header opens the merchant info of a paid card: its name and aid. */
    @Test
    public void merchantInfoOpensFromFunctionTab() throws Exception {
        start = openFunction("13967000003", 30, "llUserInfo", "MerchantInfoActivity");
        assertEquals("测试商户", ((android.widget.TextView) start.find("activity_name_text")).getText().toString());
        assertEquals(com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid(),
                ((android.widget.TextView) start.find("aid_text")).getText().toString());
    }

    /** A card without a paid period keeps the merchant info closed and says why. */
    @Test
    public void merchantInfoStaysClosedWithoutPaidPeriod() throws Exception {
        start = openFunction("13967000014", 0, "llUserInfo", "MainActivity");
        assertEquals("Deadline hint", org.robolectric.shadows.ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void staffAccountCreatedOnStaffScreenIsStored() throws Exception {
        start = openFunction("13800006001", 30, "text=Staff accounts", "StaffAccountManagementActivity");
        start.act("tap:base_account_lay");
        assertEquals("BaseAccountListActivity", screen());
        start.act("tap:add");
        assertEquals("CreateAccountActivity", screen());
        start.act("type:username=clerk2026a");
        start.act("type:password=pass2026b");
        start.act("type:name=王小二");
        start.act("tap:submit");
        JsonObject account = findRow("staff", "username", "clerk2026a");
        assertNotNull("account stored in the backend", account);
        assertEquals("王小二", account.get("name").getAsString());
    }

    /** Customer service (客户服务) copies the shop's name, number and the user's id for support. */
    @Test
    public void customerServiceCopiesAccountDetails() throws Exception {
        start = openFunction("13965000011", 0, "text=Customer service", "CustomerServiceActivity");
        start.act("tap:text=复制");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) start.current().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        assertTrue(copied, copied.contains("店铺编号：" + aid));
        assertTrue(copied, copied.contains("用户编号：" + com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getUserId()));
    }

    @Test
    public void warehouseCreatedIsStoredAndListed() throws Exception {
        start = openFunction("13800006002", 30, "text=Warehouse setting", "WarehouseManageActivity");
        start.act("tap:add");
        assertEquals("AddWarehouseManageActivity", screen());
        start.act("type:nameInput=冷库一号");
        start.act("type:mchSnInput=W01");
        start.act("tap:submitButton");
        storedAndListed("冷库一号", 3, "WarehouseManageActivity");
    }

    @Test
    public void departmentCreatedIsStoredAndListed() throws Exception {
        start = openFunction("13800006003", 30, "text=Department setting", "DepartmentManagementActivity");
        start.act("tap:add");
        assertEquals("AddDepartmentManageActivity", screen());
        start.act("type:username=生鲜部");
        start.act("type:user_sn=D01");
        start.act("tap:type_layout");
        start.act("row:0");
        start.act("tap:confirm");
        JsonObject card = storedAndListed("生鲜部", 4, "DepartmentManagementActivity");
        // renamed through the row's two-field dialog
        start.act("tap:get_tag_033d");
        start.act("type:edt_sn1=蔬菜部");
        start.act("tap:btn_confirm");
        assertEquals("蔬菜部", backendTable("clients").get(card.get("pid").getAsString()).get("username").getAsString());
    }

    /** A staff login keeps the account for the next login, but not the password in the app's settings file. */
    @Test
    public void staffLoginKeepsNoPasswordInSettings() throws Exception {
        String phone = "13907000031";
        start = PoultryBillingJobTest.signedInStaff(phone, 1008, aid -> { });
        Map<String, ?> saved = start.current().getSharedPreferences(
                com.evvilio.zennedor.common.preference.PlatformPreference.SHARED_PREFERENCES_COMMON_FILE, 0).getAll();
        assertTrue(saved.containsValue("staff" + phone));
        assertTrue(!saved.containsValue("pw" + phone));
    }

    /**
     * A poultry staff member opens their own account card (name, uid, role, uid QR code) from the
     * "my" tab, then picks a department for the transfer-sequence statistics of the sorting tab.
     */
    @Test
    public void clerkCardShownAndDepartmentPickedForTransferSequence() throws Exception {
        String phone = "13907000021";
        start = PoultryBillingJobTest.signedInStaff(phone, 1100, aid -> {
            stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("冷冻部", 4, null));
            stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("张三饭店", 0, null));
        });
        start.act("tab:function_tab");
        start.act("tap:text=My clerk account");
        assertEquals("MerchantClerkActivity", screen());
        JsonObject staff = backendTable("staff").get("staff" + phone);
        assertEquals("staff" + phone, text("merchant_clerk_name"));
        assertEquals(staff.get("uid").getAsString(), text("merchant_clerk_uid"));
        assertEquals("根账户", text("merchant_clerk_role"));
        assertNotNull("uid QR code drawn", ((android.widget.ImageView) start.find("image_qr_code")).getDrawable());
        start.act("back");

        start.act("tab:shop_tab");
        start.act("tap:text=Transfer sequence");
        assertEquals("SelectDepartmentGoNextActivity", screen());
        start.find("text=冷冻部");
        try {
            start.find("text=张三饭店");
            throw new AssertionError("a client is not a department");
        } catch (IllegalArgumentException expected) {
        }
        StockJobTest.tapPickerRow(start, 0);
        assertEquals("TransferSequenceStaActivity", screen());
        start.find("text=传递序号统计 - 冷冻部");
    }

    /** The department of a sales order is entered on its own screen, kept as used, and stored on the order. */
    @Test
    public void departmentEnteredForSalesOrderIsStored() throws Exception {
        start = Start.signedIn("13907000022", 1008);
        String orderId = SalesOrderJobTest.seedSalesOrder("王五超市", "萝卜", 2000, 600);
        PoultryBillingJobTest.openOrderDetail(start, "start_0564", "row:rv_sales_historical_list=0");
        SalesOrderJobTest.moreMenu(start, "text_and_id_0533");
        assertEquals("ModifySalesOrderInfoActivity", screen());
        start.act("tap:modify_department_selection");
        assertEquals("EditDepartmentUsedActivity", screen());
        start.act("type:name_edit=冷菜部");
        start.act("tap:confirm_btn");
        assertEquals("ModifySalesOrderInfoActivity", screen());
        assertEquals("冷菜部", text("modify_department_text_view"));
        start.act("tap:cancel_text_view");
        start.act("tap:dialog_ok_btn");
        JsonObject order = stubs.backend.PlatformBackend.get().store.order(orderId);
        assertEquals("冷菜部", order.getAsJsonObject("customer_info").get("sub_appid").getAsString());
        // the department is offered again for that client
        SalesOrderJobTest.moreMenu(start, "text_and_id_0533");
        start.act("tap:modify_department_selection");
        assertEquals("EditDepartmentUsedActivity", screen());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) start.find("label_recycle")).getAdapter().getItemCount());
    }

    /**
     * A client with two branch shops: on its card detail the order filter picks one branch on the
     * branch picker, and only that branch's order stays listed.
     */
    @Test
    public void clientOrdersFilteredByPickedBranch() throws Exception {
        start = Start.signedIn("13907000023", 1008);
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject card = StockJobTest.client("张记饭店", 0, null);
        com.google.gson.JsonArray branches = new com.google.gson.JsonArray();
        for (String[] b : new String[][]{{"901", "东门店"}, {"902", "西门店"}}) {
            JsonObject branch = new JsonObject();
            branch.addProperty("mid", Long.parseLong(b[0]));
            branch.addProperty("name", b[1]);
            branches.add(branch);
        }
        card.add("branch", branches);
        String pid = stubs.backend.PlatformBackend.get().store.seedClient(aid, card);
        for (long branchId : new long[]{901, 902}) {
            JsonObject order = SalesOrderJobTest.salesOrder(pid, "张记饭店", "白菜", 2000, 500);
            order.addProperty("branch_id", branchId);
            stubs.backend.PlatformBackend.get().store.seedOrder(aid, order);
        }
        start.act("tab:home_tab");
        start.act("tap:text=张记饭店");
        assertEquals("CardInfoDetailActivity", screen());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        start.act("wait:500");
        androidx.recyclerview.widget.RecyclerView orders = (androidx.recyclerview.widget.RecyclerView) start.find("order_recyclerView");
        int before = orders.getAdapter().getItemCount();
        start.act("tap:drawerButton");
        start.act("tap:ll_select_branch");
        assertEquals("CheckedSubShopActivity", screen());
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) start.find("rv_source");
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            if ("东门店".contentEquals(((android.widget.TextView) row.findViewById(R.id.item_name)).getText())) {
                start.tap(row.findViewById(R.id.cb_ck));
            }
        }
        start.act("tap:tv_confirm");
        assertEquals("CardInfoDetailActivity", screen());
        assertEquals("东门店", text("tv_select_branch"));
        start.act("tap:btn_confirm");
        assertEquals("only the order of the picked branch", before - 1, orders.getAdapter().getItemCount());
    }

    /**
     * The branch-belonging screen of a merchant with no branch shop (its main shop is left out),
     * pulled to refresh: the refresh header comes back to rest.
     */
    @Test
    public void branchBelongingRefreshEndsWithoutBranches() throws Exception {
        start = Start.signedIn("13907000031", 1008);
        start.launch("SelectSubShopBelongedActivity", "");
        com.lorvinix.library.refreshloadlist.layout.RefreshLayout header =
                ((com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView) Start.field(start.current(), "listView")).getRefreshView();
        header.setState(com.lorvinix.library.refreshloadlist.layout.RefreshLayout.STATE_LOADING); // a pull released
        start.act("wait:500");
        assertEquals(com.lorvinix.library.refreshloadlist.layout.RefreshLayout.STATE_NORMAL, header.getState());
    }

    /**
     * The WeChat profit-sharing receivers of a merchant that has none, pulled to refresh: the
     * refresh header comes back to rest.
     */
    @Test
    public void profitSharingRefreshEndsWithoutParties() throws Exception {
        start = Start.signedIn("13907000641", 1008);
        start.launch("wxProfitSharingAccountSettingActivity", "");
        com.lorvinix.library.refreshloadlist.layout.RefreshLayout header =
                ((com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView) Start.field(start.current(), "recyclerView")).getRefreshView();
        header.setState(com.lorvinix.library.refreshloadlist.layout.RefreshLayout.STATE_LOADING); // a pull released
        start.act("wait:500");
        assertEquals(com.lorvinix.library.refreshloadlist.layout.RefreshLayout.STATE_NORMAL, header.getState());
    }

    String text(String id) {
        return ((android.widget.TextView) start.find(id)).getText().toString();
    }
}
