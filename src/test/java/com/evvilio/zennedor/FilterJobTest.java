package com.evvilio.zennedor;

import static com.evvilio.zennedor.SalesOrderJobTest.menu;
import static com.evvilio.zennedor.SalesOrderJobTest.screen;
import static com.evvilio.zennedor.SalesOrderJobTest.seedSalesOrder;
import static com.evvilio.zennedor.SalesOrderJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.evvilio.zennedor.common.preference.PlatformPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.PlatformBackend;

/** Filter drawers: a filter set in a list screen's drawer narrows the list to the matching rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FilterJobTest {

    /** Whether a shown view carries that text. */
    static boolean shows(Start start, String text) {
        try {
            start.find("text=" + text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Ticks the check box of the picker row that shows the text (CheckableTextAdapter rows). */
    static void tick(Start start, String text) throws Exception {
        android.view.View row = start.find("text=" + text);
        while (row.findViewById(R.id.cb_ck) == null) row = (android.view.View) row.getParent();
        start.tap(row.findViewById(R.id.cb_ck));
    }

    /** The goods rows of the billing statistics. */
    static java.util.List<com.evvilio.zennedor.model.BillingStaItem> billingStaRows(Start start) {
        java.util.List<com.evvilio.zennedor.model.BillingStaItem> rows = new java.util.ArrayList<>();
        for (Object item : SortingJobTest.rows(start, "recycler_view")) {
            if (item instanceof com.evvilio.zennedor.model.BillingStaItem) rows.add((com.evvilio.zennedor.model.BillingStaItem) item);
        }
        return rows;
    }

    /**
     * Two clients with a sales order each: the sales statistics' and the sales history's drawers,
     * with one client picked, count and list only that client's order. Of an effective and a
     * frozen client, the client list's drawer (冻结) keeps only the frozen one.
     * Of two goods sorted today, the billing statistics' drawer with one goods picked keeps its row.
     * Of two suppliers, the supplier list's drawer with a supplier label picked keeps the labelled one.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void deliveryListsFilteredByDrawer() throws Exception {
        Start start = Start.signedIn("13970000001", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        seedSalesOrder("张三饭店", "白菜", 5000, 2500);
        seedSalesOrder("李四餐馆", "土豆", 10000, 4000);
        PlatformBackend.get().store.seedClient(aid, "赵六超市");
        JsonObject frozen = StockJobTest.client("王五冻品", 0, null);
        frozen.addProperty("card_status", 3);
        PlatformBackend.get().store.seedClient(aid, frozen);

        openSalesStaPicker(start, "layout_select_client", "SelectClientActivity");
        start.act("tap:text=张三饭店");
        assertSalesStaFiltered(start, " 25");

        start.act("back");
        menu(start, "start_0564");
        assertEquals("SalesHistoricalActivity", screen(start));
        assertEquals(2, SortingJobTest.rows(start, "rv_sales_historical_list").size());
        start.act("tap:ll_toolbar_filter");
        start.act("tap:group_client");
        assertEquals("SelectClientActivity", screen(start));
        start.act("tap:text=李四餐馆");
        assertEquals("SalesHistoricalActivity", screen(start));
        start.act("tap:tv_done");
        assertEquals("李四餐馆", text(start, "name"));
        assertEquals(1, SortingJobTest.rows(start, "rv_sales_historical_list").size());

        start.act("back");
        start.act("tab:home_tab");
        assertTrue(shows(start, "赵六超市"));
        start.act("tap:filter_btn");
        start.act("tap:text=冻结");
        start.act("tap:tv_collapse");
        assertTrue(shows(start, "王五冻品"));
        assertTrue(!shows(start, "赵六超市"));

        long now = System.currentTimeMillis() / 1000;
        SortingJobTest.seedSortOrder(now);
        SortingJobTest.seedSortOrder(now, 6, "土豆", new JsonObject(), new JsonObject());
        openBillingStaDrawer(start);
        pickFirstGoods(start, "goodsSelectButton", "BillingStaActivity");
        assertOnlyBillingStaRow(start, "白菜");

        start.act("back");
        JsonObject label = new JsonObject();
        label.addProperty("name", "冷链供应商");
        label.addProperty("type", 1);
        com.google.gson.JsonArray labels = new com.google.gson.JsonArray();
        labels.add(label);
        java.lang.reflect.Method addItems = PlatformBackend.get().store.getClass().getDeclaredMethod("addItems", String.class, com.google.gson.JsonArray.class);
        addItems.setAccessible(true);
        String labelId = ((java.util.List<String>) addItems.invoke(PlatformBackend.get().store, aid, labels)).get(0);
        JsonObject labelled = StockJobTest.client("东海水产行", 2, null);
        JsonObject infoMch = new JsonObject();
        infoMch.addProperty("mch_id", Long.parseLong(labelId));
        com.google.gson.JsonArray infoMchs = new com.google.gson.JsonArray();
        infoMchs.add(infoMch);
        labelled.add("info_mch", infoMchs);
        PlatformBackend.get().store.seedClient(aid, labelled);
        PlatformBackend.get().store.seedClient(aid, StockJobTest.client("南山菜行", 2, null));
        SupplierJobTest.tapMenu(start, SupplierJobTest.MENU_SUPPLIERS);
        assertEquals("SupplierManagementActivity", screen(start));
        start.act("tap:btn_refresh");
        assertTrue(shows(start, "东海水产行") && shows(start, "南山菜行"));
        start.act("tap:btn_filter");
        start.act("tap:text=冷链供应商");
        start.act("tap:tv_confirm");
        assertTrue(shows(start, "东海水产行"));
        assertTrue(!shows(start, "南山菜行"));
    }

    /**
     * Poultry (1100) weigh billing statistics of two goods weighed today (三黄鸡 0.8 kg, 鸡翅 0.5 kg):
     * the weighing record drawer with one goods picked keeps that goods' row and total.
     */
    @Test
    public void weighBillingStaFilteredByGoods() throws Exception {
        Start start = PoultryBillingJobTest.signedInStaff("13970000002", 1100, aid -> { });
        weighBillingLine("三黄鸡", 800);
        weighBillingLine("鸡翅", 500);
        start.act("tab:shop_tab");
        start.act("tap:text=Weigh billing statistics");
        assertEquals("WeighBillingStaActivity", screen(start));
        assertEquals(2, SortingJobTest.rows(start, "rv_recyclerView").size());
        start.act("tap:iv_addFilter");
        pickFirstGoods(start, "layout_goods", "WeighBillingStaActivity");
        start.act("tap:btn_commit");
        java.util.List<Object> rows = SortingJobTest.rows(start, "rv_recyclerView");
        assertEquals(1, rows.size());
        assertEquals("三黄鸡", ((com.evvilio.poultry.model.GoodsStock) rows.get(0)).stockCode);
        assertEquals(800, ((com.evvilio.poultry.model.GoodsStock) rows.get(0)).inCount);
    }

    /**
     * Two clients with a receipt order (收款单) each: the receipt history's drawer with one client
     * picked counts and totals only that client's receipt. Two suppliers with a payment order
     * (付款单) each: the payment history's drawer with one supplier picked counts only its order.
     * Two warehouses with a stock-in order each: the in/out stock records' drawer with one
     * warehouse picked lists only its order.
     */
    @Test
    public void paymentAndStockHistoriesFilteredByDrawer() throws Exception {
        Start start = Start.signedIn("13810000001", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        seedReceipts(aid);
        for (String[] s : new String[][]{{"东海水产行", "800"}, {"南山菜行", "2000"}}) {
            String pid = PlatformBackend.get().store.seedClient(aid, StockJobTest.client(s[0], 2, null));
            PlatformBackend.get().store.seedOrder(aid, PaymentJobTest.paymentOrder(pid, s[0], Integer.parseInt(s[1])));
        }
        // and two stock-in orders, one per warehouse
        String[] orderNos = new String[2];
        String[] warehouses = {"一号仓", "二号仓"};
        for (int i = 0; i < 2; i++) {
            String pid = PlatformBackend.get().store.seedClient(aid, StockJobTest.client(warehouses[i], 3, "1"));
            JsonObject stockIn = PaymentJobTest.paymentOrder(pid, warehouses[i], 1000 * (i + 1));
            stockIn.addProperty("order_type", 44);
            stockIn.remove("payment_record");
            orderNos[i] = PlatformBackend.get().store.order(PlatformBackend.get().store.seedOrder(aid, stockIn)).get("order_no").getAsString();
        }

        openReceiptPicker(start, "label_select_card", "SelectClientActivity");
        start.act("tap:text=李四餐馆");
        assertOneReceiptOf30(start);

        start.act("back");
        menu(start, "text_and_id_0540");
        assertEquals("PaymentHistoryActivity", screen(start));
        assertEquals("2", text(start, "order_count"));
        start.act("tap:btn_screen");
        start.act("tap:select_partner");
        assertEquals("SelectSupplierActivity", screen(start));
        // the supplier list loads 50 ms after it shows
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        start.act("wait:0");
        start.act("tap:text=东海水产行");
        assertEquals("PaymentHistoryActivity", screen(start));
        start.act("tap:confirm");
        assertEquals("1", text(start, "order_count"));
        start.find("text=Money number 8");
        assertTrue(!shows(start, "南山菜行"));

        // the in/out stock records' drawer with one warehouse picked lists only its order
        start.act("back");
        menu(start, StockJobTest.MENU_IN_OUT_RECORDS);
        assertEquals("InAndOutStockListActivity", screen(start));
        assertEquals(java.util.Arrays.asList(orderNos), stockOrderNos(start));
        start.act("tap:open_filter");
        start.act("tap:text=二号仓");
        start.act("tap:confirm_tv");
        assertEquals(java.util.Collections.singletonList(orderNos[1]), stockOrderNos(start));
    }

    /** The order numbers of the in/out stock records' rows. */
    static java.util.List<String> stockOrderNos(Start start) {
        java.util.List<String> orderNos = new java.util.ArrayList<>();
        for (Object row : SortingJobTest.rows(start, "recyclerView")) {
            orderNos.add(((com.evvilio.supplyhk.model.OrderAddressHolder) row).order.orderNo);
        }
        return orderNos;
    }

    /**
     * Of two goods billed today by two billers (开单人), the billing statistics' drawer with one
     * biller picked from the biller list keeps that biller's goods row.
     */
    @Test
    public void billingStaFilteredByBiller() throws Exception {
        Start start = Start.signedIn("13964000010", 1008);
        seedSortOrdersWith("note2", "店长甲", "店员乙");
        billingStaFilteredInPicker(start, "billingPrintButton", "CheckedBillerActivity", "店员乙", "confirm", "土豆");
    }

    /** Of a gold (黄金) and a normal client's sales orders, the sales statistics' drawer with the gold level picked counts only the gold client's. */
    @Test
    public void salesStaFilteredByCardLevel() throws Exception {
        Start start = Start.signedIn("13964000015", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        for (String[] c : new String[][]{{"金卡酒楼", "4", "6000"}, {"普通小馆", "2", "2500"}}) {
            String pid = PlatformBackend.get().store.seedClient(aid, StockJobTest.client(c[0], 0, c[1]));
            PlatformBackend.get().store.seedOrder(aid, SalesOrderJobTest.salesOrder(pid, c[0], "白菜", 5000, Integer.parseInt(c[2])));
        }
        start.act("tab:home_tab"); // the client list syncs the clients to the device
        openSalesStaPicker(start, "layout_select_card_level", "CheckedCardLevelActivity");
        tick(start, "黄金");
        start.act("tap:confirm_button");
        assertSalesStaFiltered(start, " 60");
    }

    /** Of two goods ordered today from two sources (数据来源), the billing statistics' drawer with one source picked keeps its goods row. */
    @Test
    public void billingStaFilteredByDataSource() throws Exception {
        Start start = Start.signedIn("13964000013", 1008);
        seedSortOrdersWith("content", "小程序", "电话");
        billingStaFilteredInPicker(start, "dataSourceSelectButton", "CheckedDataSourceActivity", "小程序", "tv_confirm", "白菜");
    }

    /** Of two receipts taken by two cashiers, the receipt history's drawer with one cashier picked counts only that one's. */
    @Test
    public void receiptHistoryFilteredByCashier() throws Exception {
        Start start = Start.signedIn("13964000011", 1008);
        seedReceipts(PlatformPreference.INSTANCE.getMemberCard().getAid(), "收银甲", "收银乙");
        openReceiptPicker(start, "label_select_cashier", "CheckedCashierActivity");
        tick(start, "收银乙");
        start.act("tap:confirm_button");
        assertOneReceiptOf30(start);
    }

    /**
     * Today's sort orders of 白菜 (2 斤) and 土豆 (4 斤): the sort statistics' drawer with 白菜 picked
     * totals only its ordered weight.
     */
    @Test
    public void sortStaFilteredByGoods() throws Exception {
        Start start = Start.signedIn("13810000002", 1008);
        long now = System.currentTimeMillis() / 1000;
        SortingJobTest.seedSortOrder(now);
        JsonObject more = new JsonObject();
        more.addProperty("order_net", 2000);
        SortingJobTest.seedSortOrder(now, 6, "土豆", new JsonObject(), more);
        start.act("tab:shop_tab");
        start.act("tap:text=Sort statistics");
        assertEquals("SortStaActivity", screen(start));
        assertEquals("6斤", text(start, "orderWeightText"));
        start.act("tap:resetImage");
        pickFirstGoods(start, "ll_goods", "SortStaActivity");
        assertEquals("白菜", text(start, "tv_goods"));
        start.act("tap:tv_confirm");
        assertEquals("2斤", text(start, "orderWeightText"));
    }

    /**
     * The sales history's drawer, whose order type group is hidden, keeps its data source row,
     * which opens the data source picker.
     */
    @Test
    public void salesHistoryDrawerKeepsDataSourceRow() throws Exception {
        Start start = Start.signedIn("13970000041", 1008);
        start.act("tab:list_tab");
        menu(start, "start_0564");
        assertEquals("SalesHistoricalActivity", screen(start));
        start.act("tap:ll_toolbar_filter");
        start.act("tap:group_data_source");
        assertEquals("CheckedDataSourceActivity", screen(start));
    }

    /**
     * Auto print with the weigh-billing order type (称重开单) hidden in its drawer: of two unprinted
     * sales orders, a scan prints only the one of another type on the network printer.
     */
    @Test
    public void autoPrintSkipsHiddenOrderType() throws Exception {
        try (stubs.devices.NetworkPrinterStandIn printer = new stubs.devices.NetworkPrinterStandIn(0)) {
            Start start = Start.signedIn("13810000003", 1008);
            app.util.OrderDisplayHelper.saveNetworkPrinterInfo("default_network_printer",
                    new com.evvilio.zennedor.model.NetworkPrinterInfo(printer.host(), printer.port()));
            String hidden = seedSalesOrder("海鲜酒楼", "基围虾", 2000, 9600);
            StockJobTest.<String>backendTable("orders").get(hidden).addProperty("content", "称重开单");
            String manual = seedSalesOrder("山城火锅", "毛肚", 1000, 5000);
            StockJobTest.<String>backendTable("orders").get(manual).addProperty("content", "人工");
            start.act("tab:function_tab");
            start.act("tap:text=Order printer");
            start.act("tap:tv_config");
            start.act("tap:row_printer");
            start.act("tap:text=" + com.evvilio.common.model.enums.PrinterType.NetWork.getDescribe());
            start.act("tap:row_paper_width");
            start.act("tap:text=" + com.evvilio.network.param.PaperFormat.MM241ONE.getDescribe());
            start.act("tap:row_billing_role");
            assertEquals("AutoPrintActivity", screen(start));
            start.act("tap:iv_save");
            start.act("tap:salesOrderTypeTx");
            assertEquals("CheckedTextActivity", screen(start));
            assertEquals("称重开单", text(start, "item_name"));
            start.act("tap:cb_ck");
            start.act("tap:confirm_button");
            assertEquals("AutoPrintActivity", screen(start));
            start.act("tap:filter_confirm_tx");
            start.act("tap:ll_hint");
            // the scan prints on the main thread, one order a second
            for (int i = 0; i < 20 && printer.jobs().isEmpty(); i++) start.act("wait:500");
            start.act("wait:1500");
            assertTrue("an order reached the printer", !printer.jobs().isEmpty());
            for (byte[] job : printer.jobs()) {
                String slip = new String(job, java.nio.charset.Charset.forName("GBK"));
                assertTrue(slip, slip.contains("山城火锅"));
                assertTrue(slip, !slip.contains("海鲜酒楼"));
            }
        }
    }

    /** Today's sort orders of 白菜 and 土豆, whose orders carry the field with the two values. */
    static void seedSortOrdersWith(String field, String cabbageValue, String potatoValue) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        SortingJobTest.seedSortOrder(now);
        for (JsonObject o : PlatformBackend.get().store.ordersOf(aid)) StockJobTest.<String>backendTable("orders").get(o.get("order_id").getAsString()).addProperty(field, cabbageValue);
        SortingJobTest.seedSortOrder(now, 6, "土豆", new JsonObject(), new JsonObject());
        for (JsonObject o : PlatformBackend.get().store.ordersOf(aid)) {
            if (!o.has(field)) StockJobTest.<String>backendTable("orders").get(o.get("order_id").getAsString()).addProperty(field, potatoValue);
        }
    }

    /** Receipt orders (收款单) of 张三饭店 (12 元) and 李四餐馆 (30.5 元), taken by the cashiers given, if any. */
    static void seedReceipts(String aid, String... cashiers) {
        String[][] clients = {{"张三饭店", "1200"}, {"李四餐馆", "3050"}};
        for (int i = 0; i < clients.length; i++) {
            JsonObject receipt = PaymentJobTest.paymentOrder(PlatformBackend.get().store.seedClient(aid, clients[i][0]), clients[i][0], Integer.parseInt(clients[i][1]));
            receipt.addProperty("order_type", 26);
            if (cashiers.length > i) receipt.addProperty("note2", cashiers[i]);
            PlatformBackend.get().store.seedOrder(aid, receipt);
        }
    }

    /** The billing statistics (list tab) with both goods rows, its drawer opened. */
    static void openBillingStaDrawer(Start start) throws Exception {
        start.act("tab:list_tab");
        menu(start, "text_and_id_04bc");
        assertEquals("BillingStaActivity", screen(start));
        assertEquals(2, billingStaRows(start).size());
        start.act("tap:filter_btn");
    }

    /**
     * The billing statistics' drawer: in the picker its button opens, the text ticked and confirmed
     * keeps only that goods' row.
     */
    static void billingStaFilteredInPicker(Start start, String button, String picker, String ticked, String confirm, String goods) throws Exception {
        openBillingStaDrawer(start);
        start.act("tap:" + button);
        assertEquals(picker, screen(start));
        tick(start, ticked);
        start.act("tap:" + confirm);
        assertOnlyBillingStaRow(start, goods);
    }

    /** Back on the billing statistics, the drawer's filter keeps only that goods' row. */
    static void assertOnlyBillingStaRow(Start start, String goods) throws Exception {
        assertEquals("BillingStaActivity", screen(start));
        start.act("tap:completeButton");
        java.util.List<com.evvilio.zennedor.model.BillingStaItem> rows = billingStaRows(start);
        assertEquals(1, rows.size());
        assertEquals(goods, rows.get(0).name);
    }

    /** The sales statistics (list tab) counting both orders, the picker of its drawer's button opened. */
    static void openSalesStaPicker(Start start, String button, String picker) throws Exception {
        start.act("tab:list_tab");
        menu(start, "text_and_id_0566");
        assertEquals("SalesStaActivity", screen(start));
        assertEquals("2张", text(start, "order_count"));
        start.act("tap:filter");
        start.act("tap:" + button);
        assertEquals(picker, screen(start));
    }

    /** Back on the sales statistics, the drawer's filter counts one order of that amount (its ending). */
    static void assertSalesStaFiltered(Start start, String amountEnd) throws Exception {
        assertEquals("SalesStaActivity", screen(start));
        start.act("tap:bnt_confirm");
        assertEquals("1张", text(start, "order_count"));
        assertTrue(text(start, "sales_amount").endsWith(amountEnd));
    }

    /** The receipt history (list tab) counting both receipts, the picker of its drawer's button opened. */
    static void openReceiptPicker(Start start, String button, String picker) throws Exception {
        start.act("tab:list_tab");
        menu(start, "text_and_id_055c");
        assertEquals("ReceivePaymentHistoryActivity", screen(start));
        assertEquals("2", text(start, "txt_order_count"));
        start.act("tap:btn_filter");
        start.act("tap:" + button);
        assertEquals(picker, screen(start));
    }

    /** Back on the receipt history, the drawer's filter counts only 李四餐馆's receipt of 30.5 元. */
    static void assertOneReceiptOf30(Start start) throws Exception {
        assertEquals("ReceivePaymentHistoryActivity", screen(start));
        start.act("tap:label_confirm");
        assertEquals("1", text(start, "txt_order_count"));
        assertTrue(text(start, "txt_receive_payment_amount"), text(start, "txt_receive_payment_amount").endsWith(" 30"));
    }

    /** The goods picker of that button: its first goods picked, back on that screen. */
    static void pickFirstGoods(Start start, String button, String screen) throws Exception {
        start.act("tap:" + button);
        assertEquals("SelectGoodsActivity", screen(start));
        start.act("tap:check_box");
        start.act("tap:goon_text");
        assertEquals(screen, screen(start));
    }

    /** A sorted line of today's sort order of that goods, from weigh billing (content 称重开单). */
    static void weighBillingLine(String goods, int net) throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("sorted_status", true);
        line.addProperty("actual_net", net);
        line.addProperty("num", 1);
        long mid = SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 6, goods, new JsonObject(), line);
        JsonObject sorted = StockJobTest.<Long>backendTable("sorted").get(mid);
        StockJobTest.<String>backendTable("orders").get(sorted.get("oid").getAsString()).addProperty("content", "称重开单");
    }
}
