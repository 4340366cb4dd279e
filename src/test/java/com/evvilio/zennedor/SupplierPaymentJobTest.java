package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Paying a supplier (付款): a goods-in order's detail leads to paying part of what is owed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SupplierPaymentJobTest {

    final GoodsInJobTest goodsIn = new GoodsInJobTest();

    @After
    public void tearDown() {
        goodsIn.tearDown();
    }

    /**
     * Receives 30 元 of goods from a supplier, then pays 12 元 from the goods-in order's detail:
     * the backend keeps the order's remaining debt and a payment order linked to it.
     */
    @Test
    public void supplierPaidForGoodsIn() throws Exception {
        goodsIn.receiveGoods("13800009201");
        Start start = goodsIn.start;
        while (!"MainActivity".equals(goodsIn.screen())) start.act("back");
        SupplierJobTest.tapMenu(start, GoodsInJobTest.MENU_GOODS_IN_HISTORY);
        start.act("tap:text=北方菜场");
        assertEquals("GoodsInOrderDetailActivity", goodsIn.screen());
        String orderId = goodsIn.goodsInOrder().get("order_id").getAsString();
        start.act("tap:order_detail_more");
        start.act("tap:order_detail_pay");
        assertEquals("PaymentActivity", goodsIn.screen());
        start.act("type:amountEdit=12");
        start.act("tap:submitButton");
        start.act("tap:dialog_ok_btn");
        // the goods-in order now owes 18 of its 30 元, and a payment order of 12 元 settles part of it
        JsonObject order = goodsIn.goodsInOrder();
        assertEquals(6, order.get("order_status").getAsInt());
        assertEquals(1800, PaymentJobTest.debt(order));
        JsonObject payment = null;
        for (JsonObject o : stubs.backend.PlatformBackend.get().store.ordersOf(PlatformPreference.INSTANCE.getMemberCard().getAid())) {
            if (o.get("order_type").getAsInt() == 22) payment = o;
        }
        assertTrue("payment order stored", payment != null);
        JsonObject record = payment.getAsJsonArray("payment_record").get(0).getAsJsonObject();
        assertEquals(1200, record.get("amount").getAsInt());
        JsonObject paid = record.getAsJsonArray("order_list").get(0).getAsJsonObject();
        assertEquals(orderId, paid.get("order_id").getAsString());
        assertEquals(1200, paid.get("verified").getAsInt());
        // back on the order's detail, the received amount shows the payment
        assertEquals("GoodsInOrderDetailActivity", goodsIn.screen());
        assertTrue(((TextView) start.find("order_detail_received")).getText().toString().endsWith(" 12"));
    }
}
