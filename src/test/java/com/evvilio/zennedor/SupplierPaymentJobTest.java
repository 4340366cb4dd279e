package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Paying a supplier (付款): a goods-in order's detail leads to paying part of what is owed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SupplierPaymentJobTest {

    final GoodsInJobTest goodsIn = new GoodsInJobTest();
    @Rule
    public final TestRule closing = SupplierJobTest.closesActivities(() -> goodsIn.start);

    /**
     * Receives 30 元 of goods from a supplier, then pays 12 元 from the goods-in order's detail:
     * the backend keeps the order's remaining debt and a payment order linked to it.
     */
    @Test
    public void supplierPaidForGoodsIn() throws Exception {
        goodsIn.receiveGoods("13800009201");
        Start start = goodsIn.start;
        goodsIn.openReceivedOrder();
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
        JsonObject payment = GoodsInJobTest.lastOrder(22);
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

    /**
     * Receives 30 元 of goods from a supplier, pays 12 元, then opens the order again and pays 10 元
     * more: the second payment order writes off only its own 10 元 against the order, not the
     * 22 元 paid in all.
     */
    @Test
    public void secondSupplierPaymentVerifiesOnlyItsAmount() throws Exception {
        goodsIn.receiveGoods("13800009202");
        Start start = goodsIn.start;
        for (String amount : new String[]{"12", "10"}) {
            goodsIn.openReceivedOrder();
            start.act("tap:order_detail_more");
            start.act("tap:order_detail_pay");
            assertEquals("PaymentActivity", goodsIn.screen());
            start.act("type:amountEdit=" + amount);
            start.act("tap:submitButton");
            start.act("tap:dialog_ok_btn");
        }
        assertEquals(800, PaymentJobTest.debt(goodsIn.goodsInOrder()));
        JsonObject record = GoodsInJobTest.lastOrder(22).getAsJsonArray("payment_record").get(0).getAsJsonObject();
        assertEquals(1000, record.get("amount").getAsInt());
        assertEquals(1000, record.getAsJsonArray("order_list").get(0).getAsJsonObject().get("verified").getAsInt());
    }

    /**
     * Prepaid account (预存账款) of a poultry merchant's supplier (supplier detail > prepaid
     * accounts): the backend keeps a prepaid payment order (type 22) of the supplier, 50 元 in fen.
     */
    @Test
    public void supplierPrepaidAccount() throws Exception {
        String[] pid = new String[1];
        Start start = PoultryBillingJobTest.signedInStaff("13968000007", 1100,
                aid -> pid[0] = stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("北方菜场", 2, null)));
        goodsIn.start = start;
        SupplierJobTest.openSupplier(start, "北方菜场");
        SalesOrderJobTest.menu(start, "prepaid_accounts");
        assertEquals("PrepaidAccountsActivity", goodsIn.screen());
        start.act("type:et_amount=50");
        start.act("tap:btn_submit");
        start.act("tap:dialog_ok_btn");
        JsonObject payment = GoodsInJobTest.lastOrder(22);
        assertTrue("prepaid payment order stored", payment != null);
        assertEquals(pid[0], payment.get("pid").getAsString());
        assertEquals(5000, payment.getAsJsonArray("payment_record").get(0).getAsJsonObject().get("amount").getAsInt());
        assertEquals("SupplierDetailActivity", goodsIn.screen());
    }

    /**
     * Payment history (付款记录): the search finds a supplier's payment order by name and opens it;
     * the payment-method statistics total the listed payments by type (微信 30.5, 现金 8).
     */
    @Test
    public void paymentHistorySearchedAndTotalledByMethod() throws Exception {
        Start start = Start.signedIn("13967000008", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        String[][] suppliers = {{"东海水产行", "800", "4"}, {"南山菜行", "3050", "2"}};
        for (String[] s : suppliers) {
            String pid = stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client(s[0], 2, null));
            JsonObject order = PaymentJobTest.paymentOrder(pid, s[0], Integer.parseInt(s[1]));
            JsonObject pay = new JsonObject();
            pay.addProperty("amount", Integer.parseInt(s[1]));
            pay.addProperty("paytype", Integer.parseInt(s[2]));
            com.google.gson.JsonArray pays = new com.google.gson.JsonArray();
            pays.add(pay);
            order.getAsJsonArray("payment_record").get(0).getAsJsonObject().add("payment_list", pays);
            stubs.backend.PlatformBackend.get().store.seedOrder(aid, order);
        }
        start.act("tab:list_tab");
        SalesOrderJobTest.menu(start, "text_and_id_0540");
        assertEquals("PaymentHistoryActivity", start.current().getClass().getSimpleName());
        start.act("tap:search_bar");
        assertEquals("PaymentHistorySearchActivity", start.current().getClass().getSimpleName());
        start.act("type:search_bar=东海");
        start.press(start.find("search_bar"), android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, SortingJobTest.rows(start, "recyclerview").size());
        SalesOrderJobTest.menu(start, "card_view");
        assertEquals("PaymentOrderDetailActivity", start.current().getClass().getSimpleName());
        start.act("back");
        start.act("back");
        SalesOrderJobTest.menu(start, "btn_query");
        assertEquals("PaymentMethodStaActivity", start.current().getClass().getSimpleName());
        java.util.List<Object> rows = SortingJobTest.rows(start, "recycler_view");
        assertEquals(2, rows.size());
        assertEquals("微信", ((com.evvilio.zennedor.model.TextPair) rows.get(0)).text1);
        assertEquals("现金", ((com.evvilio.zennedor.model.TextPair) rows.get(1)).text1);
    }
}
