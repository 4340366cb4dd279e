package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
        start.act("tab:home_tab");
        start.act("tap:create_customer_btn");
        assertEquals("CreateCardActivity", screen());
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
        // the detail reloads 50 ms after it opens (postDelayed): let the main looper's clock pass it
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        start.act("wait:500");
        assertEquals("张记饭店", ((android.widget.TextView) start.find("nameText")).getText().toString());
    }

    /** Area management: the merchant's area is listed and renamed on the backend. */
    @Test
    public void renameAnArea() throws Exception {
        start = Start.signedIn("13800000531", 1008);
        Object store = stubs.backend.PlatformBackend.get().store;
        JsonObject area = new JsonObject();
        area.addProperty("type", 4);
        area.addProperty("name", "东区");
        JsonArray rows = new JsonArray();
        rows.add(area);
        java.lang.reflect.Method add = store.getClass().getDeclaredMethod("addItems", String.class, JsonArray.class);
        add.setAccessible(true);
        add.invoke(store, PlatformPreference.INSTANCE.getMemberCard().getAid(), rows);

        start.act("tab:home_tab");
        start.act("tap:area_manage_btn");
        assertEquals("AreaManageActivity", screen());
        start.act("tap:text=东区");
        assertEquals("EditAreaManageActivity", screen());
        start.act("type:order_et_input_name=东区一片");
        start.act("tap:order_project_save");
        assertNotNull("area renamed on the backend", StockJobTest.named(StockJobTest.<Long>backendTable("items"), "东区一片",
                "aid", PlatformPreference.INSTANCE.getMemberCard().getAid()));
    }

    /**
     * Route management: a route added is kept by the backend and listed, then renamed (not to the
     * name of another route) and deleted.
     */
    @Test
    public void routeAddedRenamedAndDeleted() throws Exception {
        start = Start.signedIn("13907000001", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        Object store = stubs.backend.PlatformBackend.get().store;
        JsonObject west = new JsonObject();
        west.addProperty("type", 3);
        west.addProperty("name", "城西线");
        west.addProperty("count", 2);
        JsonArray rows = new JsonArray();
        rows.add(west);
        java.lang.reflect.Method add = store.getClass().getDeclaredMethod("addItems", String.class, JsonArray.class);
        add.setAccessible(true);
        add.invoke(store, aid, rows);
        start.act("tab:home_tab");
        start.act("tap:route_manage_btn");
        assertEquals("RouteManageActivity", screen());
        start.act("tap:add");
        assertEquals("AddRouteManageActivity", screen());
        start.act("type:item_name=城东线");
        start.act("type:item_count=3");
        start.act("tap:save");
        JsonObject route = StockJobTest.named(StockJobTest.<Long>backendTable("items"), "城东线", "aid", aid);
        assertNotNull("route kept by the backend", route);
        assertEquals(3, route.get("type").getAsInt());
        assertEquals("RouteManageActivity", screen());
        assertEquals("2", ((android.widget.TextView) start.find("text_order_note_count")).getText().toString());
        start.act("tap:text=城东线");
        assertEquals("EditRouteManageActivity", screen());
        // the name of the other route is refused
        start.act("type:order_et_input_name=城西线");
        start.act("tap:order_project_save");
        assertEquals("EditRouteManageActivity", screen());
        assertEquals("城东线", StockJobTest.<Long>backendTable("items").get(route.get("item_id").getAsLong()).get("name").getAsString());
        start.act("type:order_et_input_name=城东一线");
        start.act("tap:order_project_save");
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
        start.act("tab:home_tab");
        start.act("tap:seller_manage_btn");
        assertEquals("SellerManageActivity", screen());
        start.act("tap:add");
        start.act("type:item_name=李销售");
        start.act("type:item_count=1");
        start.act("tap:save");
        JsonObject seller = StockJobTest.named(StockJobTest.<Long>backendTable("items"), "李销售", "aid", aid);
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
}
