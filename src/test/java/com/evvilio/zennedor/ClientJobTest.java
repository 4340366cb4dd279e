package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Client jobs from the client tab (ClientListFragment): a new client card is kept by the backend
 * and listed, its detail opens; an area of the merchant is listed and renamed.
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
}
