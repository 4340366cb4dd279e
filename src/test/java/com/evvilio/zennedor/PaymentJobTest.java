package com.evvilio.zennedor;

import static com.evvilio.zennedor.SalesOrderJobTest.menu;
import static com.evvilio.zennedor.SalesOrderJobTest.screen;
import static com.evvilio.zennedor.SalesOrderJobTest.seedSalesOrder;
import static com.evvilio.zennedor.SalesOrderJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.PlatformBackend;

/** Payments and receivables: receiving payment for a sales order, and the receipt history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PaymentJobTest {

    static final String PHONE = "13800000062";

    /**
     * A sales order's detail leads to receiving part of its payment: the backend keeps the order's
     * remaining debt and a receipt order; the receipt history then counts and totals it.
     */
    @Test
    public void paymentReceivedForSalesOrder() throws Exception {
        Start start = Start.signedIn(PHONE, 1008);
        String orderId = seedSalesOrder("李四餐馆", "土豆", 10000, 4000);
        start.act("tab:list_tab");
        menu(start, "start_0564");
        start.act("row:rv_sales_historical_list=0");
        assertEquals("SalesOrderDetailActivity", screen(start));
        menu(start, "action_text_view_0919");
        assertEquals("ReceivePayment1Activity", screen(start));
        start.act("type:edt_received=15");
        start.act("tap:btn_confirm");
        start.act("tap:dialog_ok_btn");
        JsonObject order = PlatformBackend.get().store.order(orderId);
        assertEquals(6, order.get("order_status").getAsInt());
        assertEquals(2500, debt(order));
        JsonObject receipt = PlatformBackend.get().store.ordersOf(PlatformPreference.INSTANCE.getMemberCard().getAid()).get(1);
        assertEquals(1500, receipt.getAsJsonArray("payment_record").get(0).getAsJsonObject().get("amount").getAsInt());
        start.act("back");
        start.act("back");
        menu(start, "text_and_id_055c");
        assertEquals("ReceivePaymentHistoryActivity", screen(start));
        assertEquals("1", text(start, "txt_order_count"));
        assertTrue(text(start, "txt_receive_payment_amount").contains("15"));
    }

    static int debt(JsonObject order) {
        for (com.google.gson.JsonElement e : order.getAsJsonArray("item_send")) {
            if ("debt".equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("price").getAsInt();
        }
        throw new AssertionError("no debt in " + order);
    }
}
