package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.PlatformBackend;

/**
 * Sales orders (history, detail, invalidate, edit): orders seeded on the backend stand-in come
 * down through the app's order sync into the sales history that the home menu opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SalesOrderJobTest {

    static final String PHONE = "13800000061";

    /** A receivable sales order (unpaid, out of stock) of one goods line, as the checkout posts it; amounts in fen. */
    static JsonObject salesOrder(String pid, String client, String goods, int weightGram, int money) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        o.addProperty("pid", pid);
        o.addProperty("name", client);
        o.addProperty("price", money);
        o.addProperty("order_type", 1);
        o.addProperty("order_status", 6);
        o.addProperty("tag", 8);
        o.addProperty("t", now);
        o.addProperty("finish_time", now);
        JsonArray notes = new JsonArray();
        JsonObject note = new JsonObject();
        note.addProperty("name", goods);
        note.addProperty("unit", "斤");
        note.addProperty("count", weightGram);
        note.addProperty("net", weightGram);
        note.addProperty("price", (double) money);
        note.addProperty("uprice", money * 500.0 / weightGram);
        notes.add(note);
        o.add("item_note", notes);
        JsonArray sends = new JsonArray();
        for (String[] s : new String[][]{{"receivables", "" + money}, {"debt", "" + money}, {"received", "0"}}) {
            JsonObject send = new JsonObject();
            send.addProperty("name", s[0]);
            send.addProperty("price", Integer.parseInt(s[1]));
            sends.add(send);
        }
        o.add("item_send", sends);
        JsonObject customer = new JsonObject();
        customer.addProperty("nickname", client);
        o.add("customer_info", customer);
        return o;
    }

    /** Seeds a client and one sales order of it for the signed-in merchant; returns the order id. */
    static String seedSalesOrder(String client, String goods, int weightGram, int money) {
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject card = new JsonObject();
        card.addProperty("username", client);
        card.addProperty("card_status", 1);
        String pid = PlatformBackend.get().store.seedClient(aid, card);
        return PlatformBackend.get().store.seedOrder(aid, salesOrder(pid, client, goods, weightGram, money));
    }

    /** A sales order (as salesOrder makes it) of a new client of that name: the client is seeded, the order not. */
    static JsonObject clientOrder(String client, String goods, int weightGram, int money) {
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        return salesOrder(PlatformBackend.get().store.seedClient(aid, client), client, goods, weightGram, money);
    }

    /** Seeds the order for the signed-in merchant; returns its order id. */
    static String seedOrder(JsonObject order) {
        return PlatformBackend.get().store.seedOrder(PlatformPreference.INSTANCE.getMemberCard().getAid(), order);
    }

    /** Opens the first order of the sales history (销售历史) in its detail. */
    static void openHistoryOrder(Start start) throws Exception {
        start.act("tab:list_tab");
        menu(start, "start_0564");
        start.act("row:rv_sales_historical_list=0");
        assertEquals("SalesOrderDetailActivity", screen(start));
    }

    /** Opens the first order of the pending sales (待处理) in its detail. */
    static void openPendingOrder(Start start) throws Exception {
        start.act("tab:list_tab");
        menu(start, "top_bar_0542");
        start.act("tap:card_view");
        assertEquals("SalesOrderDetailActivity", screen(start));
    }

    /**
     * Taps the shown view of that id that has a click listener: menu entries carry their entry's
     * id, and generated layouts also hold plain views of the same id ahead of them.
     */
    static void menu(Start start, String idName) throws Exception {
        View item = clickable(start.current().getWindow().getDecorView(), idName);
        if (item == null) throw new AssertionError("no menu entry " + idName);
        start.tap(item);
    }

    /** Taps that entry of the sales order detail's more menu (opened by its toggle). */
    static void moreMenu(Start start, String idName) throws Exception {
        menuEntry(start, "toggle_view_visibility_06d4", idName);
    }

    /**
     * Taps that entry of a menu that a toggle opens and closes, tapping the toggle first when the
     * entry is not in sight (the menu closed), as a user does.
     */
    static void menuEntry(Start start, String toggle, String idName) throws Exception {
        View item = clickable(start.current().getWindow().getDecorView(), idName);
        if (item == null || Start.seen(item) == null) start.act("tap:" + toggle);
        menu(start, idName);
    }

    static View clickable(View v, String idName) {
        if (!v.isShown()) return null;
        if (idName.equals(Start.idName(v)) && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String screen(Start start) {
        return start.current().getClass().getSimpleName();
    }

    /** History: a seeded sales order is listed; its detail leads to invalidation, which the backend stores. */
    @Test
    public void historyOrderIsInvalidatedFromItsDetail() throws Exception {
        Start start = Start.signedIn(PHONE, 1008);
        String orderId = seedSalesOrder("张三饭店", "白菜", 5000, 2500);
        start.act("tab:list_tab");
        menu(start, "start_0564");
        assertEquals("SalesHistoricalActivity", screen(start));
        assertEquals("张三饭店", text(start, "name"));
        assertEquals("25", text(start, "total_price"));
        start.act("row:rv_sales_historical_list=0");
        assertEquals("SalesOrderDetailActivity", screen(start));
        moreMenu(start, "text_and_id_0523");
        assertEquals("SalesOrderInvalidConfirmActivity", screen(start));
        assertEquals("25元", text(start, "priceText"));
        start.act("tap:btnConfirm");
        start.act("tap:dialog_ok_btn");
        assertEquals(4, PlatformBackend.get().store.order(orderId).get("order_type").getAsInt());
    }

    /** Detail: the order's info (note) is edited and the backend keeps the new note. */
    @Test
    public void orderNoteIsModifiedFromDetail() throws Exception {
        Start start = Start.signedIn("13800000064", 1008);
        String orderId = seedSalesOrder("王五超市", "萝卜", 2000, 600);
        openHistoryOrder(start);
        moreMenu(start, "text_and_id_0533");
        assertEquals("ModifySalesOrderInfoActivity", screen(start));
        start.act("type:modify_note_edit_text=送到后门");
        start.act("tap:cancel_text_view");
        start.act("tap:dialog_ok_btn");
        assertEquals("送到后门", PlatformBackend.get().store.order(orderId).get("note").getAsString());
    }

    /** Search: a keyword of the client's name finds the order among others and opens its detail. */
    @Test
    public void orderIsFoundBySearchAndOpened() throws Exception {
        Start start = Start.signedIn("13800000065", 1008);
        seedSalesOrder("张三饭店", "白菜", 5000, 2500);
        seedSalesOrder("李四餐馆", "土豆", 10000, 4000);
        start.act("tab:list_tab");
        menu(start, "start_0564");
        menu(start, "search_bar");
        assertEquals("SalesOrderSearchActivity", screen(start));
        start.act("type:search_bar=李四");
        start.press(start.find("search_bar"), android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("李四餐馆", text(start, "name"));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) start.find("recycler_view")).getAdapter().getItemCount());
        start.act("row:recycler_view=0");
        assertEquals("SalesOrderDetailActivity", screen(start));
    }

    /**
     * Pending sales (待处理) and not-sorted sales (未分拣) of the home menu both list a sort order in
     * effect whose line is not sorted yet; the pending list opens its detail.
     */
    @Test
    public void pendingAndNotSortedSalesListSortOrder() throws Exception {
        Start start = Start.signedIn("13904000011", 1008);
        String orderNo = seedSortOrder().get("order_no").getAsString();
        start.act("tab:list_tab");
        menu(start, "top_bar_0542");
        assertEquals("PendingSalesActivity", screen(start));
        assertEquals("张记饭店", text(start, "name"));
        assertTrue(text(start, "order_number").contains(orderNo));
        start.act("tap:card_view");
        assertEquals("SalesOrderDetailActivity", screen(start));
        start.act("back");
        start.act("back");
        menu(start, "top_bar_0537");
        assertEquals("NotSortSalesActivity", screen(start));
        assertTrue(text(start, "order_number").contains(orderNo));
    }

    /** Batch review (待处理 > 批量复核) lists the sort order waiting for review and marks it reviewed on the backend. */
    @Test
    public void batchReviewListsPendingOrder() throws Exception {
        Start start = Start.signedIn("13962000001", 1008);
        String oid = seedSortOrder().get("order_id").getAsString();
        StockJobTest.<String>backendTable("orders").get(oid).addProperty("order_status", 6);
        start.act("tab:list_tab");
        menu(start, "top_bar_0542");
        start.act("tap:btn_review");
        assertEquals("BatchReviewActivity", screen(start));
        java.util.List<Object> rows = SortingJobTest.rows(start, "recycler_view");
        assertEquals(1, rows.size());
        assertEquals(oid, ((com.evvilio.zennedor.model.SimpleOrderInfo) rows.get(0)).orderRecord.getOrderId());
        // reviewed with select-all: the backend's order takes effect again
        start.act("tap:cb_select");
        start.act("tap:txt_submit");
        start.act("tap:dialog_ok_btn");
        assertEquals(1, PlatformBackend.get().store.order(oid).get("order_status").getAsInt());
    }

    /** Batch invalidation (待处理 > 批量作废): the order picked with select-all is invalidated on the backend. */
    @Test
    public void batchInvalidInvalidatesPendingOrder() throws Exception {
        Start start = Start.signedIn("13964000001", 1008);
        String oid = seedSortOrder().get("order_id").getAsString();
        start.act("tab:list_tab");
        menu(start, "top_bar_0542");
        start.act("tap:btn_invalid");
        assertEquals("BatchInvalidActivity", screen(start));
        assertEquals(1, SortingJobTest.rows(start, "recycler_view").size());
        start.act("tap:checkbox_all");
        start.act("tap:tv_batch_invalid");
        start.act("tap:dialog_ok_btn");
        assertEquals(4, PlatformBackend.get().store.order(oid).get("order_status").getAsInt());
    }

    /**
     * The shop tab's operation record (操作记录) of a poultry manager lists the recorded changes of
     * sales orders, with their count and amount; its filter picks an operator.
     */
    @Test
    public void operationRecordListsOrderChanges() throws Exception {
        Start start = signedInStaff("13904000012", 1100, 2);
        seedOrder(changedOrder("店长"));
        start.act("tab:shop_tab");
        start.act("tap:text=Sales order operation record");
        assertEquals("SalesOrderOperationRecordActivity", screen(start));
        assertEquals("1项", text(start, "count_text"));
        assertEquals("6元", text(start, "money_text"));
        start.find("text=周九食堂");
        // the filter picks an operator (操作人) from the recorded changes
        start.act("tap:filter_button");
        start.act("tap:operator_layout");
        assertEquals("CheckedOperatorActivity", screen(start));
        FilterJobTest.tick(start, "店长");
        start.act("tap:tv_confirm");
        assertEquals("SalesOrderOperationRecordActivity", screen(start));
        assertEquals("店长", text(start, "operator"));
    }

    /**
     * The billing tab's order search of a store finds a recent unpaid sales order by its client's
     * name and opens it.
     */
    @Test
    public void unpaidOrderIsFoundFromBillingSearch() throws Exception {
        Start start = signedInStaff("13904000013", 1102, 2);
        seedSalesOrder("吴十超市", "西瓜", 10000, 5000);
        seedSalesOrder("郑一饭店", "南瓜", 4000, 1000);
        start.act("tab:steward_tab");
        start.act("tap:search_icon_09d7");
        assertEquals("EasySalesOrderSearchActivity", screen(start));
        start.act("type:search_bar=吴十");
        start.press(start.find("search_bar"), android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) start.find("rv_platform_data")).getAdapter().getItemCount());
        assertEquals("吴十超市", text(start, "name"));
        start.act("tap:card_view");
        assertEquals("SalesOrderDetailActivity", screen(start));
    }

    /**
     * A store's sort order detail: the goods line's cancel action cancels the line on the backend,
     * and the revoke action the cancelled line then shows takes the cancel back.
     */
    @Test
    public void sortLineIsCancelledAndRevokedFromDetail() throws Exception {
        Start start = signedInStaff("13850000001", 1102, 2);
        long mid = sortLineMid(seedSortOrder());
        openSortLine(start);
        menu(start, "btn_cancel");
        start.act("tap:dialog_ok_btn");
        assertTrue(StockJobTest.<Long>backendTable("sorted").get(mid).get("cancel_status").getAsBoolean());
        menu(start, "btn_revoke");
        start.act("tap:dialog_ok_btn");
        assertEquals(false, StockJobTest.<Long>backendTable("sorted").get(mid).get("cancel_status").getAsBoolean());
    }

    /** A sort order's copy (复制销售单, from the detail's menu) posts a new sort order of the same client and goods. */
    @Test
    public void sortOrderIsCopiedFromDetail() throws Exception {
        Start start = Start.signedIn("13965000007", 1008);
        JsonObject order = seedSortOrder();
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        openPendingOrder(start);
        moreMenu(start, "permission_check_04cc");
        assertEquals("CopySortOrderActivity", screen(start));
        start.act("tap:customer_name");
        assertEquals("SelectClientXActivity", screen(start));
        // it loads the clients 50 ms after it opens (postDelayed)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        start.act("wait:500");
        start.act("tap:text=张记饭店");
        assertEquals("CopySortOrderActivity", screen(start));
        assertEquals("张记饭店", text(start, "name_txt"));
        start.act("tap:submit");
        java.util.List<JsonObject> orders = PlatformBackend.get().store.ordersOf(aid);
        assertEquals(2, orders.size());
        JsonObject copy = orders.get(0).get("order_id").equals(order.get("order_id")) ? orders.get(1) : orders.get(0);
        assertEquals(order.get("pid").getAsString(), copy.get("pid").getAsString());
        assertEquals(6, copy.get("order_type").getAsInt());
    }

    /** Default mode: the goods line's edit action (SortInputDialog) posts the new order quantity. */
    @Test
    public void sortLineQuantityIsEditedFromDetail() throws Exception {
        Start start = Start.signedIn("13961000001", 1008);
        long mid = sortLineMid(seedSortOrder());
        StockJobTest.<Long>backendTable("sorted").get(mid).addProperty("status", 0);
        openSortLine(start);
        menu(start, "btnF1");
        start.act("type:quantity_input=3");
        start.act("type:specification=2斤装");
        start.act("tap:confirm");
        assertEquals(1500, StockJobTest.<Long>backendTable("sorted").get(mid).get("order_net").getAsInt());
        assertEquals("2斤装", StockJobTest.<Long>backendTable("sorted").get(mid).get("specification").getAsString());
    }

    /** Default mode: a cancelled goods line shows only its recover action, which takes the cancel back. */
    @Test
    public void cancelledSortLineIsRecoveredFromDetail() throws Exception {
        Start start = Start.signedIn("13961000002", 1008);
        long mid = sortLineMid(seedSortOrder());
        StockJobTest.<Long>backendTable("sorted").get(mid).addProperty("cancel_status", true);
        openSortLine(start);
        menu(start, "btnRecover");
        start.act("tap:dialog_ok_btn");
        assertEquals(false, StockJobTest.<Long>backendTable("sorted").get(mid).get("cancel_status").getAsBoolean());
    }

    /** A store's (swipe) goods line: tapping the line opens its sorting operation records. */
    @Test
    public void sortLineOperationRecordOpensFromDetail() throws Exception {
        Start start = signedInStaff("13961000003", 1102, 2);
        long mid = sortLineMid(seedSortOrder());
        JsonArray records = new JsonArray();
        JsonObject record = new JsonObject();
        record.addProperty("op_name", "张师傅");
        record.addProperty("op_note", "分拣2斤");
        record.addProperty("op_time", System.currentTimeMillis());
        records.add(record);
        StockJobTest.<Long>backendTable("sorted").get(mid).add("record_list", records);
        openSortLine(start);
        menu(start, "root_view");
        assertEquals("SortOperationRecordActivity", screen(start));
        assertEquals("张师傅", text(start, "op_name"));
        assertEquals("分拣2斤", text(start, "desc"));
    }

    /** A store's (swipe) unsorted goods line is deleted from the detail, and the backend drops it. */
    @Test
    public void sortLineIsDeletedFromDetail() throws Exception {
        Start start = signedInStaff("13961000004", 1102, 2);
        long mid = sortLineMid(seedSortOrder());
        StockJobTest.<Long>backendTable("sorted").get(mid).addProperty("status", 0);
        openSortLine(start);
        menu(start, "delete");
        start.act("tap:dialog_ok_btn");
        assertTrue(!StockJobTest.<Long>backendTable("sorted").containsKey(mid));
    }

    /**
     * A sales order line's damaged action: 2 of its 10 斤 recorded as damaged leave 8 斤 (4000) on
     * the line the backend keeps.
     */
    @Test
    public void salesLineDamageIsRecordedFromDetail() throws Exception {
        Start start = Start.signedIn("13961000005", 1008);
        JsonObject order = clientOrder("张三饭店", "白菜", 5000, 2500);
        // The backend gives each kept line a mid.
        order.getAsJsonArray("item_note").get(0).getAsJsonObject().addProperty("mid", 1);
        String orderId = seedOrder(order);
        openHistoryOrder(start);
        showFirstLine(start);
        damageTwoJin(start, orderId);
    }

    /** Records 2 斤 of the shown line as damaged; the backend's line keeps 8 斤 (4000) of its 10 斤. */
    static void damageTwoJin(Start start, String orderId) throws Exception {
        menu(start, "button_damaged");
        start.act("type:second_edit_074b=2");
        start.act("tap:to_string_0782");
        JsonObject line = PlatformBackend.get().store.order(orderId).getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals(4000, line.get("net").getAsInt());
    }

    /**
     * A sales order's goods search (SalesItemNoteSearchActivity) finds the line by name; its
     * damaged action records 2 of the 10 斤 as damaged on the backend's line.
     */
    @Test
    public void salesLineDamageIsRecordedFromSearch() throws Exception {
        Start start = Start.signedIn("13969000004", 1008);
        String orderId = seedOrder(clientOrder("张三饭店", "白菜", 5000, 2500));
        openHistoryOrder(start);
        menu(start, "get_value_0499");
        assertEquals("SalesItemNoteSearchActivity", screen(start));
        start.act("type:search_bar=白菜");
        start.act("wait:500");
        assertEquals("白菜", text(start, "txt_goods_name"));
        damageTwoJin(start, orderId);
    }

    /** A sales order's return statement (ReturnGoodsCheckoutActivity) totals the goods returned on it. */
    @Test
    public void returnStatementTotalsReturnedGoods() throws Exception {
        Start start = Start.signedIn("13969000006", 1008);
        JsonObject order = clientOrder("张三饭店", "白菜", 5000, 2500);
        JsonObject returned = new JsonObject();
        returned.addProperty("type", 2);
        returned.addProperty("name", "白菜");
        returned.addProperty("unit", "斤");
        returned.addProperty("net", 1000);
        returned.addProperty("price", 500.0);
        JsonObject record = new JsonObject();
        record.addProperty("type", 4);
        record.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        record.add("list_modify", new JsonArray());
        record.getAsJsonArray("list_modify").add(returned);
        order.add("record_data", new JsonArray());
        order.getAsJsonArray("record_data").add(record);
        seedOrder(order);
        openHistoryOrder(start);
        menu(start, "open_return_checkout_04f7");
        assertEquals("ReturnGoodsCheckoutActivity", screen(start));
        assertEquals("5", text(start, "total_text"));
    }

    /** A sort order's info (note) is modified from its detail, confirmed, and the backend keeps the note. */
    @Test
    public void sortOrderNoteIsModifiedFromDetail() throws Exception {
        Start start = Start.signedIn("13967000001", 1008);
        String oid = seedSortOrder().get("order_id").getAsString();
        openPendingOrder(start);
        moreMenu(start, "text_and_id_0533");
        assertEquals("ModifySortOrderInfoActivity", screen(start));
        start.act("type:note_input=早上八点前送");
        start.act("tap:status_label");
        start.act("tap:dialog_ok_btn");
        assertEquals("早上八点前送", PlatformBackend.get().store.order(oid).get("note").getAsString());
        assertEquals("SalesOrderDetailActivity", screen(start));
    }

    /** A poultry sales order's detail opens its operation records, which list the recorded change. */
    @Test
    public void salesOrderOperationRecordsOpenFromDetail() throws Exception {
        Start start = signedInStaff("13967000009", 1100, 2);
        seedOrder(changedOrder(null));
        openHistoryOrder(start);
        menu(start, "get_record_data_0798");
        assertEquals("OrderOperationRecordActivity", screen(start));
        java.util.List<Object> rows = SortingJobTest.rows(start, "list");
        assertEquals(1, rows.size());
        assertEquals(600, ((com.evvilio.network.param.OrderRecordData) rows.get(0)).amount.intValue());
    }

    /**
     * A sales order of 周九食堂 (鸡腿 4 斤, 36 元) with one recorded change of 6 元 by operator 1,
     * noted with the operator's name when one is given.
     */
    static JsonObject changedOrder(String operatorName) {
        JsonObject order = clientOrder("周九食堂", "鸡腿", 2000, 3600);
        JsonArray records = new JsonArray();
        JsonObject record = new JsonObject();
        record.addProperty("operator", 1);
        record.addProperty("type", 1);
        record.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        record.addProperty("amount", 600);
        record.addProperty("amount1", 600);
        if (operatorName != null) record.addProperty("note1", operatorName);
        record.addProperty("op_type", 1);
        records.add(record);
        order.add("record_data", records);
        return order;
    }

    /** The pending sales search finds the sort order in effect by its client's name and opens its detail. */
    @Test
    public void pendingSalesSearchFindsSortOrder() throws Exception {
        Start start = Start.signedIn("13967000010", 1008);
        seedSortOrder();
        start.act("tab:list_tab");
        menu(start, "top_bar_0542");
        menu(start, "search_bar");
        assertEquals("PendingSalesSearchActivity", screen(start));
        start.act("type:search_bar=张记");
        start.press(start.find("search_bar"), android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, SortingJobTest.rows(start, "recyclerView").size());
        menu(start, "card_view");
        assertEquals("SalesOrderDetailActivity", screen(start));
    }

    /** The backend mid of the seeded order's one sorting line. */
    static long sortLineMid(JsonObject order) throws Exception {
        for (JsonObject line : StockJobTest.<Long>backendTable("sorted").values()) {
            if (order.get("order_id").getAsString().equals(line.get("oid").getAsString())) return line.get("mid").getAsLong();
        }
        throw new AssertionError("no sorting line");
    }

    /**
     * A sort order's goods search (SortSearchActivity) finds the line by name, and its delete
     * action removes the line from the backend's order.
     */
    @Test
    public void sortLineIsDeletedFromSearch() throws Exception {
        Start start = Start.signedIn("13969000002", 1008);
        long mid = sortLineMid(seedSortOrder());
        openSortLine(start);
        menu(start, "get_value_0499");
        assertEquals("SortSearchActivity", screen(start));
        start.act("type:search_bar=白菜");
        start.act("wait:500");
        assertEquals("白菜", text(start, "name"));
        menu(start, "delete");
        assertFalse(StockJobTest.<Long>backendTable("sorted").containsKey(mid));
    }

    /** A store's sort order search: the line's cancel action cancels it on the backend. */
    @Test
    public void sortLineIsCancelledFromSearch() throws Exception {
        Start start = signedInStaff("13969000003", 1102, 2);
        long mid = sortLineMid(seedSortOrder());
        openSortLine(start);
        menu(start, "get_value_0499");
        menu(start, "cancel_count");
        start.act("tap:dialog_ok_btn");
        assertTrue(StockJobTest.<Long>backendTable("sorted").get(mid).get("cancel_status").getAsBoolean());
    }

    /** Opens the pending sort order's detail and brings its goods line (after the header) into view. */
    static void openSortLine(Start start) throws Exception {
        openPendingOrder(start);
        showFirstLine(start);
    }

    /** Scrolls the detail's list to its first goods line, which follows the order's header. */
    static void showFirstLine(Start start) throws Exception {
        ((androidx.recyclerview.widget.RecyclerView) start.find("recycler_view_093d")).scrollToPosition(1);
        start.act("wait:0");
    }

    /**
     * A sort order (order_type 6, in effect) of 张记饭店 for today, named after its client as the
     * app names the orders it makes, with one unsorted line of 白菜 2 斤 (as SortingJobTest seeds
     * it); returns the order as the backend holds it.
     */
    static JsonObject seedSortOrder() throws Exception {
        stubs.backend.BackendStore store = PlatformBackend.get().store;
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        long mchId = PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        long gid = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        String pid = store.seedClient(aid, "张记饭店");
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        order.addProperty("mch_id", mchId);
        order.addProperty("order_type", 6);
        order.addProperty("order_status", 1);
        order.addProperty("pid", pid);
        order.addProperty("name", "张记饭店");
        order.addProperty("pid_name", "张记饭店");
        order.addProperty("finish_time", now);
        JsonObject delivery = new JsonObject();
        delivery.addProperty("time1", now);
        delivery.addProperty("time2", now);
        order.add("delivery_time", delivery);
        String oid = store.seedOrder(aid, order);
        JsonObject line = new JsonObject();
        line.addProperty("oid", oid);
        line.addProperty("mch_id", mchId);
        line.addProperty("gid", gid);
        line.addProperty("name", "白菜");
        line.addProperty("unit", "斤");
        line.addProperty("order_net", 1000);
        line.addProperty("pid", pid);
        line.addProperty("pid_name", "张记饭店");
        line.addProperty("note1", "张记饭店");
        line.addProperty("order_type", 6);
        line.addProperty("order_time", now);
        line.addProperty("delivery_time", now);
        line.addProperty("sorted_status", false);
        JsonArray rows = new JsonArray();
        rows.add(line);
        java.lang.reflect.Method upsert = store.getClass().getDeclaredMethod("upsertSorted", String.class, JsonArray.class);
        upsert.setAccessible(true);
        upsert.invoke(store, aid, rows);
        return store.order(oid);
    }

    /** The staff login (as PoultryBillingJobTest.signedInStaff) of a staff account of the given role. */
    static Start signedInStaff(String phone, int activityMode, int role) throws Exception {
        return PoultryBillingJobTest.signedInStaff(phone, activityMode, role, aid -> { });
    }

    static String text(Start start, String idName) {
        return ((android.widget.TextView) start.find(idName)).getText().toString();
    }

    /** Search: part of an order's id, which its number and client name lack, finds the order. */
    @Test
    public void orderIsFoundBySearchOfItsId() throws Exception {
        Start start = Start.signedIn("13800000066", 1008);
        String orderId = seedSalesOrder("赵六酒楼", "菠菜", 3000, 1200);
        StockJobTest.<String>backendTable("orders").get(orderId).addProperty("order_no", "XS0001");
        start.act("tab:list_tab");
        menu(start, "start_0564");
        menu(start, "search_bar");
        start.act("type:search_bar=" + orderId.substring(1));
        start.press(start.find("search_bar"), android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) start.find("recycler_view")).getAdapter().getItemCount());
        assertEquals("赵六酒楼", text(start, "name"));
    }
}
