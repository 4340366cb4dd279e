package com.evvilio.zennedor;

import static com.evvilio.zennedor.SalesOrderJobTest.menu;
import static com.evvilio.zennedor.SalesOrderJobTest.moreMenu;
import static com.evvilio.zennedor.SalesOrderJobTest.openHistoryOrder;
import static com.evvilio.zennedor.SalesOrderJobTest.screen;
import static com.evvilio.zennedor.SalesOrderJobTest.seedSalesOrder;
import static com.evvilio.zennedor.SalesOrderJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvilio.zennedor.common.helper.DaoHelper;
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
        openHistoryOrder(start);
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

    /**
     * A client's advance payment (预收款) from its detail: the backend keeps a receipt order of the
     * client with the amount in fen and the note.
     */
    @Test
    public void advancePaymentReceivedFromClientDetail() throws Exception {
        Start start = Start.signedIn("13964000004", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        String pid = openAdvancePayment(start);
        start.act("type:et_amount=200");
        start.act("type:et_note=月初预付");
        start.act("tap:btn_submit");
        start.act("tap:dialog_ok_btn");
        JsonObject receipt = PlatformBackend.get().store.ordersOf(aid).get(0);
        assertEquals(26, receipt.get("order_type").getAsInt());
        assertEquals(pid, receipt.get("pid").getAsString());
        JsonObject record = receipt.getAsJsonArray("payment_record").get(0).getAsJsonObject();
        assertEquals(20000, record.get("amount").getAsInt());
        assertEquals("月初预付", record.get("note").getAsString());
        // the pay time shown on the screen (now) goes with the record, as the order's finish time
        assertEquals(receipt.get("finish_time"), record.get("paytime"));
        assertEquals("CardInfoDetailActivity", screen(start));
    }

    /** Seeds a client 钱七面馆 and opens its advance payment (预收款) from its detail; returns its pid. */
    static String openAdvancePayment(Start start) throws Exception {
        String pid = PlatformBackend.get().store.seedClient(PlatformPreference.INSTANCE.getMemberCard().getAid(), "钱七面馆");
        start.act("tab:home_tab");
        start.act("tap:text=钱七面馆");
        menu(start, "advance_received_Button");
        assertEquals("AdvanceReceivedFromCustomersActivity", screen(start));
        assertEquals("钱七面馆", text(start, "text_username"));
        return pid;
    }

    /**
     * Receipt history search (receipt history > search): a client's advance payment is found by
     * the client's name, and its row opens the receipt's detail.
     */
    @Test
    public void receiptFoundBySearch() throws Exception {
        Start start = Start.signedIn("13968000005", 1008);
        openAdvancePayment(start);
        start.act("type:et_amount=200");
        start.act("tap:btn_submit");
        start.act("tap:dialog_ok_btn");
        start.act("back");
        start.act("tab:list_tab");
        menu(start, "text_and_id_055c");
        start.act("tap:search_bar");
        assertEquals("ReceivePaymentHistorySearchActivity", screen(start));
        start.act("type:search_bar=钱七");
        start.press(start.find("search_bar"), android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        java.util.List<Object> rows = SortingJobTest.rows(start, "recycler_orders");
        assertEquals(1, rows.size());
        assertEquals("钱七面馆", ((com.evvilio.zennedor.model.SimpleOrderInfo) rows.get(0)).orderRecord.getName());
        menu(start, "card_view");
        assertEquals("PaymentOrderDetailActivity", screen(start));
    }

    /**
     * A client's unpaid debt-forward order (结转单) collected (client detail > reconciliation >
     * the order > 收款): the backend keeps the order as paid (status 1), with the 30 元 collected
     * as its received amount.
     */
    @Test
    public void debtForwardOrderCollected() throws Exception {
        Start start = Start.signedIn("13968000011", 1008);
        String orderId = openDebtForwardOrder(start);
        start.act("tap:collected_btn");
        assertEquals("ReceivePaymentActivity", screen(start));
        // a debt-forward order is collected in full: the amount is filled and not editable
        assertEquals("30", text(start, "verification_order_amount_edit"));
        start.act("tap:payment_button");
        start.act("tap:dialog_ok_btn");
        assertEquals(1, PlatformBackend.get().store.order(orderId).get("order_status").getAsInt());
        assertEquals(3000, itemSend(PlatformBackend.get().store.order(orderId), "received"));
    }

    /** A client's debt-forward order (结转单) edited from its detail (编辑): the backend keeps the new debt of 25 元. */
    @Test
    public void debtForwardOrderEdited() throws Exception {
        Start start = Start.signedIn("13975000002", 1008);
        String orderId = openDebtForwardOrder(start);
        start.act("tap:edit_btn");
        assertEquals("EditDebtForwardActivity", screen(start));
        assertEquals("钱七面馆", text(start, "name_view"));
        start.act("type:input_amount=25");
        start.act("tap:submit_button");
        start.act("tap:dialog_ok_btn");
        assertEquals(2500, debt(PlatformBackend.get().store.order(orderId)));
    }

    /**
     * A debt carried forward (欠款结转) from a client's detail is listed in the client's debt
     * reconciliation and opens as a debt-forward order.
     */
    @Test
    public void carriedForwardDebtOpensFromReconciliation() throws Exception {
        Start start = Start.signedIn("13975000003", 1008);
        PlatformBackend.get().store.seedClient(PlatformPreference.INSTANCE.getMemberCard().getAid(), "钱记酒楼");
        start.act("tab:home_tab");
        start.act("tap:text=钱记酒楼");
        menu(start, "debtForwardButton");
        assertEquals("DebtForwardActivity", screen(start));
        java.util.List<android.widget.EditText> fields = new java.util.ArrayList<>();
        ClientJobTest.editTexts(start.current().getWindow().getDecorView(), fields);
        start.type(fields.get(0), "25.5");
        start.act("tap:text=提交");
        start.act("tap:dialog_ok_btn");
        openReconciledForwardOrder(start);
        assertEquals("钱记酒楼", text(start, "tv_username"));
    }

    /**
     * Seeds an unpaid debt-forward order (30 元) of a client 钱七面馆 and opens it from the client's
     * debt reconciliation (DebtForwardOrderDetaillActivity); returns its order id.
     */
    static String openDebtForwardOrder(Start start) throws Exception {
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        String pid = PlatformBackend.get().store.seedClient(aid, "钱七面馆");
        JsonObject order = new JsonObject();
        order.addProperty("order_type", 3);
        order.addProperty("order_status", 6);
        order.addProperty("pid", pid);
        order.addProperty("name", "钱七面馆");
        order.addProperty("pid_money", -3000);
        order.addProperty("finish_time", System.currentTimeMillis() / 1000);
        // the breakdown DebtForwardActivity sends: the 30 元 carried forward, in cents
        com.google.gson.JsonArray send = new com.google.gson.JsonArray();
        for (String name : new String[]{"receivables", "debt", "debt_total"}) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", name);
            entry.addProperty("price", 3000);
            send.add(entry);
        }
        order.add("item_send", send);
        String orderId = PlatformBackend.get().store.seedOrder(aid, order);
        start.act("tab:home_tab");
        start.act("tap:text=钱七面馆");
        openReconciledForwardOrder(start);
        return orderId;
    }

    /** From a client's detail, opens its debt reconciliation and there its (first) debt-forward order. */
    static void openReconciledForwardOrder(Start start) throws Exception {
        menu(start, "debtReconciliation");
        assertEquals("DebtReconciliationActivity", screen(start));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // it syncs 50 ms after it opens
        start.act("wait:500");
        menu(start, "record");
        assertEquals("DebtForwardOrderDetaillActivity", screen(start));
    }

    /**
     * The previous-period debt (上期欠款) of a sales order is set from its detail: the backend keeps
     * the entered amount as the order's credit used and adds the order's own debt to the total.
     */
    @Test
    public void previousPeriodDebtIsModifiedFromSalesOrder() throws Exception {
        Start start = Start.signedIn("13904000001", 1008);
        String orderId = seedSalesOrder("赵六酒家", "茄子", 4000, 3000);
        openHistoryOrder(start);
        moreMenu(start, "permission_check_0534");
        assertEquals("PreviousPeriodDebtModifyActivity", screen(start));
        assertEquals("赵六酒家", text(start, "tv_customer_name"));
        start.act("type:et_previous_debt=12.5");
        // 12.50 entered on top of the order's 30 元 debt
        assertEquals("42.5元", text(start, "tv_debt_total"));
        start.act("tap:btn_submit");
        start.act("tap:dialog_ok_btn");
        JsonObject order = PlatformBackend.get().store.order(orderId);
        assertEquals(1250, itemSend(order, "credit_used"));
        assertEquals(4250, itemSend(order, "debt_total"));
        assertEquals(3000, debt(order));
    }

    /**
     * A payment code scanned from a sales order's detail is charged for the order's debt; the
     * payment stand-in answers unpaid, so the screen times out asking to query again and the
     * order keeps its debt.
     */
    @Test
    public void scannedPaymentCodeStaysUnpaid() throws Exception {
        Start start = Start.signedIn("13904000002", 1008);
        String orderId = seedSalesOrder("钱七小吃", "黄瓜", 3000, 1800);
        openHistoryOrder(start);
        menu(start, "scan_payment_09c9");
        scanCode(start, "134567890123456789");
        assertEquals("ScanCodeReceivePaymentActivity", screen(start));
        start.act("wait:1500");
        start.find("text=系统超时");
        start.find("text=请重新查询收款结果!");
        JsonObject pay = null;
        for (JsonObject p : SupplierJobTest.<String>backendTable("payments").values()) {
            if (p.has("authCode") && "134567890123456789".equals(p.get("authCode").getAsString())) pay = p;
        }
        assertTrue("payment posted", pay != null);
        assertEquals(1800, pay.get("toPayMoney").getAsInt());
        assertEquals(orderId, pay.get("oid_list").getAsString());
        assertEquals("WAITING", pay.get("resultCode").getAsString());
        assertEquals(1800, debt(PlatformBackend.get().store.order(orderId)));
    }

    /**
     * The payment history (支付流水) lists the merchant's payment orders of this month with their
     * count and total, and opens one in its detail, where cancelling it reaches the backend. The
     * cancel syncs only the last 24 hours: a sales order changed 30 hours ago, after the app's
     * last order sync (48 hours ago), still comes down with the next sync (the sales history).
     */
    @Test
    public void paymentHistoryTotalsPaymentOrders() throws Exception {
        Start start = Start.signedIn("13904000003", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        String pid = PlatformBackend.get().store.seedClient(aid, "北方菜场");
        String paymentId = PlatformBackend.get().store.seedOrder(aid, paymentOrder(pid, "北方菜场", 1200));
        PlatformBackend.get().store.seedOrder(aid, paymentOrder(pid, "北方菜场", 3050));
        start.act("tab:list_tab");
        menu(start, "text_and_id_0540");
        assertEquals("PaymentHistoryActivity", screen(start));
        assertEquals("2", text(start, "order_count"));
        // 12 + 30.50 元, shown in whole yuan
        start.find("text=Money number 42");
        start.find("text=北方菜场");
        menu(start, "ll_item");
        assertEquals("PaymentOrderDetailActivity", screen(start));
        start.act("tap:cancelPayment");
        // the app last synced its orders 48 h ago; since then a sales order changed 30 h ago
        long now = System.currentTimeMillis() / 1000;
        String orderId = seedSalesOrder("张三饭店", "白菜", 5000, 2500);
        StockJobTest.<String>backendTable("orders").get(orderId).addProperty("update_ts", now - 30 * 3600);
        DaoHelper.getInstance().saveOrderRecordQueryTime(aid, PlatformPreference.INSTANCE.getSubShopInfo().mch_id, now - 48 * 3600);
        start.act("tap:dialog_ok_btn");
        // the payment order is cancelled (已取消)
        assertEquals(4, PlatformBackend.get().store.order(paymentId).get("order_status").getAsInt());
        start.act("back");
        menu(start, "start_0564");
        assertNotNull("order changed 30 h ago synced", DaoHelper.getInstance().getOrderRecordByOrderId(orderId));
    }

    /** A payment order (付款单) to a supplier, written off in full; amounts in fen. */
    static JsonObject paymentOrder(String pid, String supplier, int money) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        o.addProperty("pid", pid);
        o.addProperty("name", supplier);
        o.addProperty("price", money);
        o.addProperty("order_type", 22);
        o.addProperty("order_status", 1);
        o.addProperty("t", now);
        o.addProperty("finish_time", now);
        JsonObject record = new JsonObject();
        record.addProperty("amount", money);
        record.addProperty("verified", money);
        record.addProperty("unverified", 0);
        record.addProperty("paytime", now);
        record.addProperty("paytype", 1);
        com.google.gson.JsonArray records = new com.google.gson.JsonArray();
        records.add(record);
        o.add("payment_record", records);
        return o;
    }

    /**
     * A reconciliation statement (对账单) of a client lists its order's open debt; marking it
     * received stores the new state on the backend.
     */
    @Test
    public void reconciliationStatementIsMarkedReceived() throws Exception {
        Start start = Start.signedIn("13904000004", 1008);
        String orderId = seedSalesOrder("孙八饭馆", "冬瓜", 8000, 4000);
        JsonObject order = PlatformBackend.get().store.order(orderId);
        String stockId = seedStatement(order.get("pid").getAsString(), "孙八饭馆", order.get("order_no").getAsString());
        openStatements(start);
        start.find("text=孙八饭馆");
        openStatement(start);
        assertTrue(text(start, "unreceived"), text(start, "unreceived").endsWith("40"));
        start.act("tap:state_btn");
        assertEquals("PAID", SupplierJobTest.<String>backendTable("stocks").get(stockId).get("stock_state").getAsString());
    }

    /**
     * A statement's batch receipt (批量收款) takes the whole open debt of its order: the backend
     * keeps a receipt order of 40 元 and the order owes nothing more.
     */
    @Test
    public void statementDebtReceivedInBatch() throws Exception {
        Start start = Start.signedIn("13964000005", 1008);
        String orderId = openBatchReceipt(start, "周九饭馆");
        start.act("type:edit_received_amount=40");
        start.act("tap:btn_submit");
        start.act("tap:dialog_ok_btn");
        assertEquals(0, debt(PlatformBackend.get().store.order(orderId)));
        JsonObject receipt = PlatformBackend.get().store.ordersOf(PlatformPreference.INSTANCE.getMemberCard().getAid()).get(1);
        assertEquals(4000, receipt.getAsJsonArray("payment_record").get(0).getAsJsonObject().get("amount").getAsInt());
    }

    /**
     * A batch receipt of 30 元 against a debt of 40 元, ticked as paid in full, shows the 10 元 let
     * off in yuan and leaves the order owing nothing.
     */
    @Test
    public void statementDebtReceivedInFullWithLessCash() throws Exception {
        Start start = Start.signedIn("13964000031", 1008);
        String orderId = openBatchReceipt(start, "吴十饭馆");
        start.act("type:edit_received_amount=30");
        start.act("tap:checkbox_full_amount");
        assertEquals(10.0, Double.parseDouble(text(start, "edit_change_amount")), 0.001);
        start.act("tap:btn_submit");
        start.act("tap:dialog_ok_btn");
        assertEquals(0, debt(PlatformBackend.get().store.order(orderId)));
    }

    /** A batch receipt of 15 元 against a debt of 40 元 leaves the order's debt total at the 25 元 still owed. */
    @Test
    public void statementDebtPartlyReceivedInBatch() throws Exception {
        Start start = Start.signedIn("13964510088", 1008);
        String orderId = openBatchReceipt(start, "郑一饭馆");
        start.act("type:edit_received_amount=15");
        start.act("tap:btn_submit");
        start.act("tap:dialog_ok_btn");
        JsonObject order = PlatformBackend.get().store.order(orderId);
        assertEquals(2500, debt(order));
        assertEquals(2500, itemSend(order, "debt_total"));
    }

    /**
     * A supplier's statement is paid in batch (批量付款): the backend keeps a payment order of the
     * 40 元 owed and the statement's order owes nothing more.
     */
    @Test
    public void supplierStatementPaidInBatch() throws Exception {
        Start start = Start.signedIn("13964000018", 1008);
        String orderId = openBatchPayment(start, "东海水产行");
        start.act("type:amountEdit=40");
        start.act("tap:submitButton");
        start.act("tap:dialog_ok_btn");
        assertEquals(0, debt(PlatformBackend.get().store.order(orderId)));
        JsonObject payment = PlatformBackend.get().store.ordersOf(PlatformPreference.INSTANCE.getMemberCard().getAid()).get(1);
        assertEquals(4000, payment.getAsJsonArray("payment_record").get(0).getAsJsonObject().get("amount").getAsInt());
    }

    /** A batch payment of 15 元 against 40 元 owed to a supplier leaves the order's debt total at the 25 元 still owed. */
    @Test
    public void supplierStatementPartlyPaidInBatch() throws Exception {
        Start start = Start.signedIn("13964510087", 1008);
        String orderId = openBatchPayment(start, "南海水产行");
        start.act("type:amountEdit=15");
        start.act("tap:submitButton");
        start.act("tap:dialog_ok_btn");
        JsonObject order = PlatformBackend.get().store.order(orderId);
        assertEquals(2500, debt(order));
        assertEquals(2500, itemSend(order, "debt_total"));
    }

    /** An order of 40 元 owed to a new supplier, on a statement whose batch payment is opened; returns the order id. */
    static String openBatchPayment(Start start, String supplierName) throws Exception {
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject supplier = new JsonObject();
        supplier.addProperty("username", supplierName);
        supplier.addProperty("card_status", 1);
        supplier.addProperty("mch_mode", 2);
        String pid = PlatformBackend.get().store.seedClient(aid, supplier);
        String orderId = PlatformBackend.get().store.seedOrder(aid, SalesOrderJobTest.salesOrder(pid, supplierName, "带鱼", 8000, 4000));
        String stockId = seedStatement(pid, supplierName, PlatformBackend.get().store.order(orderId).get("order_no").getAsString());
        SupplierJobTest.<String>backendTable("stocks").get(stockId).addProperty("mch_mode", 2);
        openStatements(start);
        openStatement(start);
        start.act("tap:batch_btn");
        assertEquals("BatchPaymentActivity", screen(start));
        return orderId;
    }

    /** A sales order of 40 元 owed by a new client, on a statement whose batch receipt is opened; returns the order id. */
    static String openBatchReceipt(Start start, String client) throws Exception {
        String orderId = seedSalesOrder(client, "南瓜", 8000, 4000);
        JsonObject order = PlatformBackend.get().store.order(orderId);
        seedStatement(order.get("pid").getAsString(), client, order.get("order_no").getAsString());
        openStatements(start);
        openStatement(start);
        start.act("tap:batch_btn");
        assertEquals("BatchReceivePaymentActivity", screen(start));
        return orderId;
    }

    /** Opens the statements (对账单); the sales history is opened first, as it brings the orders down to the app. */
    static void openStatements(Start start) throws Exception {
        start.act("tab:list_tab");
        menu(start, "start_0564");
        start.act("back");
        menu(start, "text_and_id_055e");
        assertEquals("ReconciliationOrderListActivity", screen(start));
    }

    /** Opens the first statement of the list in its detail, which loads 50 ms after it shows. */
    static void openStatement(Start start) throws Exception {
        menu(start, "get_tag_0b04");
        assertEquals("ReconciliationOrderDetailActivity", screen(start));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        start.act("wait:0");
    }

    /** A statement (as c_wechat_stocks_create keeps it) of one order of the signed-in merchant, still unpaid. */
    static String seedStatement(String pid, String client, String orderNo) throws Exception {
        Object store = PlatformBackend.get().store;
        JsonObject stock = new JsonObject();
        stock.addProperty("aid", PlatformPreference.INSTANCE.getMemberCard().getAid());
        stock.addProperty("mch_id", PlatformPreference.INSTANCE.getSubShopInfo().mch_id);
        stock.addProperty("stock_name", client);
        stock.addProperty("creator_uid", pid);
        stock.addProperty("stock_state", "UPAID");
        stock.addProperty("mch_mode", 0);
        stock.addProperty("spec_3", System.currentTimeMillis() / 1000);
        stock.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        com.google.gson.JsonArray mchs = new com.google.gson.JsonArray();
        JsonObject mch = new JsonObject();
        mch.addProperty("mch_id", orderNo);
        mchs.add(mch);
        stock.add("available_mch", mchs);
        java.lang.reflect.Field f = store.getClass().getDeclaredField("stocks");
        f.setAccessible(true);
        String id = "9" + System.nanoTime() % 100000;
        stock.addProperty("stock_id", id);
        synchronized (store) {
            ((java.util.Map<String, JsonObject>) f.get(store)).put(id, stock);
        }
        return id;
    }

    /** Types a code into the scanner's input (the stand-in for the camera) and confirms it. */
    static void scanCode(Start start, String code) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        start.type(firstEdit(dialog.getWindow().getDecorView()), code);
        start.act("tap:button1");
    }

    static android.view.View firstEdit(android.view.View v) {
        if (v instanceof android.widget.EditText) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static int itemSend(JsonObject order, String name) {
        for (com.google.gson.JsonElement e : order.getAsJsonArray("item_send")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("price").getAsInt();
        }
        throw new AssertionError("no " + name + " in " + order);
    }

    static int debt(JsonObject order) {
        for (com.google.gson.JsonElement e : order.getAsJsonArray("item_send")) {
            if ("debt".equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("price").getAsInt();
        }
        throw new AssertionError("no debt in " + order);
    }
}
