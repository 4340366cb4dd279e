package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;

import com.evvilio.zennedor.common.preference.PlatformPreference;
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
        Start.resetAppState();
        Start.startBackend();
        BackendStore store = PlatformBackend.get().store;
        String aid = store.seedMerchant(phone, "测试商户", activityMode);
        store.setCardState(aid, System.currentTimeMillis() / 1000 + 365L * 24 * 3600, 0);
        store.seedStaff(aid, "staff" + phone, "pw" + phone, 1);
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

    /**
     * Sales billing job (集中计费_开单): the billing grid opens sales billing; a client is picked, a
     * goods of a kind is billed (2 斤 at 12.5 = 25 元) and checked out; the sales order reaches the backend.
     */
    @Test
    public void salesBillingOrderReachesBackend() throws Exception {
        start = signedInStaff(PHONE, 1100, aid -> {
            PlatformBackend.get().store.seedGoods(aid, "鸡类", "三黄鸡", "斤", 12.5);
            JsonObject client = new JsonObject();
            client.addProperty("username", "张三饭店");
            client.addProperty("card_status", 1);
            client.addProperty("mch_mode", 0);
            PlatformBackend.get().store.seedClient(aid, client);
        });
        start.act("tab:steward_tab");
        start.act("tap:text=Id sales billing1");
        assertEquals("SalesBillingActivity", screen());
        start.act("tap:choose");
        start.act("wait:2500");
        start.act("row:main_list=0");
        assertEquals("张三饭店", text("customer_name"));
        start.act("tap:text=鸡类");
        start.act("tap:item_layout");
        start.act("type:et_num=2");
        start.act("type:et_price=12.5");
        start.act("tap:btn_confirm");
        assertEquals("2斤/0件/25元", text("tag"));
        start.act("tap:btn_checkout");
        assertEquals("SalesBillingCheckoutActivity", screen());
        assertEquals("25", text("tv_payable_amount"));
        start.act("tap:btn_checkout_receipt");
        start.act("tap:dialog_ok_btn");
        start.act("wait:2000");
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        List<JsonObject> orders = PlatformBackend.get().store.ordersOf(aid);
        assertEquals(1, orders.size());
        JsonObject sales = orders.get(0);
        assertEquals("张三饭店", sales.get("name").getAsString());
        assertEquals(2500, sales.get("price").getAsInt());
        JsonObject line = sales.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals("三黄鸡", line.get("name").getAsString());
        assertEquals(1000, line.get("net").getAsInt());
        assertEquals(1250, line.get("uprice").getAsInt());
    }

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    String text(String idName) {
        return ((android.widget.TextView) start.find(idName)).getText().toString();
    }
}
