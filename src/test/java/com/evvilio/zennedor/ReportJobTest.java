package com.evvilio.zennedor;

import static com.evvilio.zennedor.SalesOrderJobTest.clientOrder;
import static com.evvilio.zennedor.SalesOrderJobTest.menu;
import static com.evvilio.zennedor.SalesOrderJobTest.screen;
import static com.evvilio.zennedor.SalesOrderJobTest.seedSalesOrder;
import static com.evvilio.zennedor.SalesOrderJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reports and statistics over sales orders seeded on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ReportJobTest {

    static final String PHONE = "13800000063";

    /**
     * The text of every cell of the Excel file the app wrote under its export folder (whose name
     * starts with prefix), or fails when there is none. clearExports drops earlier ones, as the
     * folder outlives a test.
     */
    static String exportedSheet(String prefix) throws Exception {
        return exportedSheet(app.config.AppConstants.APP_ROOT_DIR, prefix);
    }

    static String exportedSheet(String dir, String prefix) throws Exception {
        java.io.File[] files = new java.io.File(dir).listFiles((d, n) -> n.startsWith(prefix));
        assertTrue("no exported " + prefix, files != null && files.length == 1);
        StringBuilder sb = new StringBuilder();
        org.apache.poi.ss.usermodel.DataFormatter format = new org.apache.poi.ss.usermodel.DataFormatter();
        try (org.apache.poi.ss.usermodel.Workbook book = org.apache.poi.ss.usermodel.WorkbookFactory.create(new java.io.FileInputStream(files[0]))) {
            for (org.apache.poi.ss.usermodel.Sheet sheet : book) {
                for (org.apache.poi.ss.usermodel.Row row : sheet) {
                    for (org.apache.poi.ss.usermodel.Cell cell : row) sb.append(format.formatCellValue(cell)).append('|');
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }

    static void clearExports(String prefix) {
        clearExports(app.config.AppConstants.APP_ROOT_DIR, prefix);
    }

    static void clearExports(String dir, String prefix) {
        java.io.File[] files = new java.io.File(dir).listFiles((d, n) -> n.startsWith(prefix));
        if (files != null) for (java.io.File f : files) f.delete();
    }

    /** Sales statistics: order count, sales and debt totals (fen to yuan) and the weight summary (g to jin). */
    @Test
    public void salesStatisticsTotalSeededOrders() throws Exception {
        Start start = Start.signedIn(PHONE, 1008);
        seedSalesOrder("张三饭店", "白菜", 5000, 2500);
        seedSalesOrder("李四餐馆", "土豆", 10000, 4000);
        start.act("tab:list_tab");
        menu(start, "text_and_id_0566");
        assertEquals("SalesStaActivity", screen(start));
        assertEquals("2张", text(start, "order_count"));
        assertTrue(text(start, "sales_amount").endsWith(" 65"));
        assertTrue(text(start, "debt_amount").endsWith(" 65"));
        assertTrue(text(start, "summary_text").contains("30斤"));
    }

    /**
     * Billing statistics: today's sort order (白菜 2 斤 for 张记饭店) gives one client who ordered,
     * one effective client who did not, and a goods row of 2 斤 under its kind.
     */
    @Test
    public void billingStatisticsCountSeededSortOrder() throws Exception {
        Start start = Start.signedIn("13906000001", 1008);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000);
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.PlatformBackend.get().store.seedClient(aid, "李四餐馆");
        start.act("tab:list_tab");
        menu(start, "text_and_id_04bc");
        assertEquals("BillingStaActivity", screen(start));
        assertEquals("1", text(start, "order_count_text"));
        assertEquals("1", text(start, "piece_count_text"));
        com.evvilio.zennedor.model.BillingStaItem row = null;
        for (Object item : SortingJobTest.rows(start, "recycler_view")) {
            if (item instanceof com.evvilio.zennedor.model.BillingStaItem) row = (com.evvilio.zennedor.model.BillingStaItem) item;
        }
        assertTrue("goods row listed", row != null);
        assertEquals("白菜", row.name);
        assertEquals("2斤", row.billingNumberTextAndUnit);
    }

    /** Billing statistics' kind export setting: one table unticked and saved is kept for the kind export. */
    @Test
    public void kindExportSettingIsSavedFromBillingStatistics() throws Exception {
        Start start = Start.signedIn("13967000004", 1008);
        start.act("tab:list_tab");
        menu(start, "text_and_id_04bc");
        SalesOrderJobTest.menuEntry(start, "more_btn", "select_kind_share_excel_setting");
        assertEquals("KindExportSettingActivity", screen(start));
        start.act("tap:text=单表格导出");
        start.act("tap:text=保存");
        assertEquals("BillingStaActivity", screen(start));
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        com.evvilio.zennedor.model.PageSomeThing thing = com.evvilio.zennedor.common.helper.DaoHelper.getInstance()
                .findPageSomeThing(aid, com.evvilio.common.model.enums.PageName.KindExportSetting.name());
        assertTrue(!com.evvilio.zennedor.model.PageSomeThing.isSingleTableChecked(thing, true));
        assertTrue(com.evvilio.zennedor.model.PageSomeThing.isAllClientChecked(thing, false));
    }

    /**
     * Billing statistics' export settings: the summary export drops its kind summary and the
     * detail export takes every client; both are kept for the merchant.
     */
    @Test
    public void billingStatisticsExportSettingsAreKept() throws Exception {
        Start start = Start.signedIn("13964000016", 1008);
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        start.act("tab:list_tab");
        menu(start, "text_and_id_04bc");
        SalesOrderJobTest.menuEntry(start, "more_btn", "billing_share_excel_setting");
        assertEquals("BillingStaExportSettingActivity", screen(start));
        start.act("tap:text=品类统计与展示");
        start.act("tap:text=保存");
        assertEquals("BillingStaActivity", screen(start));
        SalesOrderJobTest.menuEntry(start, "more_btn", "select_details_share_excel_setting");
        assertEquals("BillingStaDetailExportSettingActivity", screen(start));
        start.act("tap:text=导出全部客户");
        start.act("tap:text=保存");
        com.evvilio.zennedor.common.helper.DaoHelper dao = com.evvilio.zennedor.common.helper.DaoHelper.getInstance();
        assertTrue(!dao.findPageSomeThing(aid, "BillingStaExportSetting").kindStaAndDisplay);
        assertTrue(dao.findPageSomeThing(aid, "BillingStaDetailExportSetting").allClient);
    }

    /** Billing statistics: a goods row opens the list of its sort lines, one client's 白菜. */
    @Test
    public void billingStatisticsGoodsRowOpensItsSortList() throws Exception {
        Start start = Start.signedIn("13964000006", 1008);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000);
        openBillingSortList(start);
        assertEquals("白菜", text(start, "title"));
        assertEquals(1, SortingJobTest.rows(start, "recycler_view").size());
        assertEquals("Total goods number 1", text(start, "count_text"));
    }

    /** Billing statistics' sort list: the sort line opens its label detail with its goods and client. */
    @Test
    public void billingSortLineOpensLabelDetail() throws Exception {
        Start start = Start.signedIn("13975000001", 1008);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000);
        openBillingSortList(start);
        menu(start, "get_tag_05fc"); // the line's row
        assertEquals("SortLabelDetailXActivity", screen(start));
        assertEquals("白菜", text(start, "sort_name"));
        assertEquals("张记饭店", text(start, "sort_client"));
    }

    /** Opens billing statistics and its first goods row's sort list (BillingSortListActivity). */
    static void openBillingSortList(Start start) throws Exception {
        start.act("tab:list_tab");
        menu(start, "text_and_id_04bc");
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) start.find("recycler_view");
        int goodsRow = SortingJobTest.rows(start, "recycler_view").indexOf(
                SortingJobTest.rows(start, "recycler_view").stream().filter(o -> o instanceof com.evvilio.zennedor.model.BillingStaItem).findFirst().get());
        list.scrollToPosition(goodsRow);
        start.act("wait:0");
        start.tap(list.findViewHolderForAdapterPosition(goodsRow).itemView.findViewById(R.id.select));
        assertEquals("BillingSortListActivity", screen(start));
    }

    /**
     * Gross profit setting: with the cost taken from goods-in prices, the price list shows the goods
     * of today's sales orders; a price of 8.5 元/斤 entered there reaches the backend's goods.
     */
    @Test
    public void grossProfitGoodsInPriceIsSet() throws Exception {
        Start start = Start.signedIn("13906000002", 1008);
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        long gid = seedGoodsOrder("蔬菜", "白菜", 2.5, "张三饭店", 5000, 2500);
        stubs.backend.PlatformBackend.get().store.seedGoods(aid, "蔬菜", "土豆", "斤", 1.5);
        start.act("tab:list_tab");
        menu(start, "text_and_id_050f");
        assertEquals("GrossProfitCalcSettingActivity", screen(start));
        start.act("tap:cost_date_goods_in_price_checkbox");
        start.act("tap:cost_goods_in_price_section");
        assertEquals("GrossProfitCalcGoodsInPriceListActivity", screen(start));
        start.find("text=白菜 /斤");
        start.act("type:goods_in_price_text=8.5");
        start.act("tap:button_submit");
        com.google.gson.JsonObject goods = StockJobTest.<Long>backendTable("goods").get(gid);
        assertEquals(1700, goods.get("p_price").getAsInt());
    }

    /**
     * Seeds goods (in 斤) of that kind and today's sales order of a new client for it (as
     * SalesOrderJobTest.salesOrder makes it, its line naming the goods); returns the goods' id.
     */
    static long seedGoodsOrder(String kind, String goods, double price, String client, int weightGram, int money) {
        return seedGoodsOrder(kind, goods, price, client, weightGram, weightGram, money);
    }

    /** As above, with the line delivered at deliveredGram (its net) of the weightGram ordered (its count). */
    static long seedGoodsOrder(String kind, String goods, double price, String client, int weightGram, int deliveredGram, int money) {
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        long gid = stubs.backend.PlatformBackend.get().store.seedGoods(aid, kind, goods, "斤", price);
        com.google.gson.JsonObject order = clientOrder(client, goods, weightGram, money);
        order.getAsJsonArray("item_note").get(0).getAsJsonObject().addProperty("gid", gid);
        order.getAsJsonArray("item_note").get(0).getAsJsonObject().addProperty("net", deliveredGram);
        SalesOrderJobTest.seedOrder(order);
        return gid;
    }

    /** Client list export: the chosen fields of the listed clients are written into an Excel file. */
    @Test
    public void clientListIsExportedToExcel() throws Exception {
        Start start = Start.signedIn("13906000003", 1008);
        clearExports("客户列表");
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.PlatformBackend.get().store.seedClient(aid, "张记饭店");
        start.act("tab:home_tab");
        start.act("tap:export_btn");
        assertEquals("SelectClientExportContentActivity", screen(start));
        start.act("tap:btn_action_export");
        start.act("tap:button1");
        String sheet = exportedSheet("客户列表");
        assertTrue(sheet, sheet.contains("客户名称"));
        assertTrue(sheet, sheet.contains("张记饭店"));
    }

    /**
     * Return-goods and damage record export (data import/export on the shop tab): today's sales
     * order, picked by a delivery range of today 00:00 to 23:59, is written into an Excel file.
     */
    @Test
    public void returnGoodsRecordIsExportedToExcel() throws Exception {
        Start start = Start.signedIn("13906000004", 1008);
        clearExports("客户退货报损记录表");
        com.google.gson.JsonObject order = clientOrder("张三饭店", "白菜", 5000, 2500);
        com.google.gson.JsonObject delivery = new com.google.gson.JsonObject();
        delivery.addProperty("time1", System.currentTimeMillis() / 1000);
        delivery.addProperty("time2", System.currentTimeMillis() / 1000);
        order.add("delivery_time", delivery);
        // a damaged-and-return record (type 4) of 1 斤 白菜, as the order's modification keeps it
        com.google.gson.JsonObject item = new com.google.gson.JsonObject();
        item.addProperty("name", "白菜");
        item.addProperty("unit", "斤");
        item.addProperty("net", 500);
        item.addProperty("price", 500.0);
        item.addProperty("uprice", 500);
        item.addProperty("note", "压坏");
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        items.add(item);
        com.google.gson.JsonObject record = new com.google.gson.JsonObject();
        record.addProperty("type", 4);
        record.addProperty("time", String.valueOf(System.currentTimeMillis()));
        record.add("list_modify", items);
        com.google.gson.JsonArray records = new com.google.gson.JsonArray();
        records.add(record);
        order.add("record_data", records);
        SalesOrderJobTest.seedOrder(order);
        start.act("tab:shop_tab");
        start.act("tap:text=Data import and export");
        assertEquals("DataImportExportActivity", screen(start));
        start.act("tap:btnClientReturnGoodsAndDamagedRecord");
        assertEquals("ExportClientReturnGoodsAndDamagedRecordActivity", screen(start));
        pickTodayAt(start, "start_date", 0, 0);
        pickTodayAt(start, "end_date", 23, 59);
        start.act("tap:txt_export");
        start.act("tap:button1");
        String sheet = exportedSheet("客户退货报损记录表");
        System.out.println("SHEET " + sheet);
        assertTrue(sheet, sheet.contains("张三饭店"));
        assertTrue(sheet, sheet.contains("压坏"));
    }

    /** Taps the date field, keeps today in the date picker and sets the time picker to hour:minute. */
    static void pickTodayAt(Start start, String field, int hour, int minute) throws Exception {
        start.act("tap:" + field);
        start.act("tap:button1");
        ((android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        start.act("tap:button1");
    }

    /**
     * In/out stock statistics from the in/out stock records: today's stock-in of 白菜 (6 斤) and
     * stock-out of 土豆 (2 斤) are totalled per direction and goods.
     */
    @Test
    public void inAndOutStockStatisticsTotalTodaysOrders() throws Exception {
        Start start = Start.signedIn("13930000003", 1008);
        com.google.gson.JsonObject in = new com.google.gson.JsonObject();
        in.addProperty("actual_net", 3000);
        in.addProperty("amount", 1800);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 44, "白菜", new com.google.gson.JsonObject(), in);
        com.google.gson.JsonObject out = new com.google.gson.JsonObject();
        out.addProperty("actual_net", 1000);
        out.addProperty("amount", 500);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 43, "土豆", new com.google.gson.JsonObject(), out);
        start.act("tab:list_tab");
        start.act("tap:" + StockJobTest.MENU_IN_OUT_RECORDS);
        assertEquals("InAndOutStockListActivity", screen(start));
        start.act("tap:begin_sta");
        assertEquals("InAndOutStockStaActivity", screen(start));
        SortingJobTest.pullToRefresh(start, "refresh");
        String summary = text(start, "tv_summary");
        assertTrue(summary, summary.startsWith("共 2 项    件数 0    重量 8.00斤"));
        start.find("text=入库    白菜");
        start.find("text=出库    土豆");
    }

    /**
     * Poultry (1100) statistics of today's weigh-billing sort order (client on route 一号线, 三黄鸡
     * ordered 2 斤, sorted 1.6 斤): the route summary counts the route, its client, the ordered
     * weight and the cards of the route label; the weigh billing statistics total the ordered
     * weight per goods, open the goods' sort lines and export the totals to Excel.
     */
    @Test
    public void poultryRouteAndWeighBillingStatisticsTotalSortLine() throws Exception {
        Start start = PoultryBillingJobTest.signedInStaff("13930000001", 1100, aid -> { });
        clearExports("Label scroll Billing_");
        com.google.gson.JsonObject line = new com.google.gson.JsonObject();
        line.addProperty("sorted_status", true);
        line.addProperty("actual_net", 800);
        line.addProperty("num", 2);
        long mid = SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 6, "三黄鸡", new com.google.gson.JsonObject(), line);
        com.google.gson.JsonObject sorted = StockJobTest.<Long>backendTable("sorted").get(mid);
        // the order came from weigh billing (content 称重开单); its client is on route 一号线
        StockJobTest.<String>backendTable("orders").get(sorted.get("oid").getAsString()).addProperty("content", "称重开单");
        StockJobTest.<String>backendTable("clients").get(sorted.get("pid").getAsString()).addProperty("mch_auth", "一号线");
        // the route label 一号线 counts 3 cards; an area label of that name does not count
        com.google.gson.JsonArray labels = new com.google.gson.JsonArray();
        for (int type : new int[]{3, 4}) {
            com.google.gson.JsonObject label = new com.google.gson.JsonObject();
            label.addProperty("name", "一号线");
            label.addProperty("type", type);
            label.addProperty("count", type == 3 ? 3 : 9);
            labels.add(label);
        }
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        java.lang.reflect.Method addItems = store.getClass().getDeclaredMethod("addItems", String.class, com.google.gson.JsonArray.class);
        addItems.setAccessible(true);
        addItems.invoke(store, sorted.get("aid").getAsString(), labels);
        start.act("tab:shop_tab");
        start.act("tap:text=Route statistics");
        assertEquals("RouteSummaryStaActivity", screen(start));
        java.util.List<Object> routes = SortingJobTest.rows(start, "item_list");
        assertEquals(1, routes.size());
        com.evvilio.poultry.model.RouteSummaryStaItem route = (com.evvilio.poultry.model.RouteSummaryStaItem) routes.get(0);
        assertEquals("一号线", route.routeName);
        assertEquals(1, route.clientCount);
        assertEquals(1000, route.orderNet);
        assertEquals(Integer.valueOf(100), route.sortProgress);
        assertEquals(Integer.valueOf(3), route.labelCount);
        assertEquals("Txt total client count 1", text(start, "label_total_client_count"));
        start.act("back");

        start.act("tap:text=Weigh billing statistics");
        assertEquals("WeighBillingStaActivity", screen(start));
        java.util.List<Object> goods = SortingJobTest.rows(start, "rv_recyclerView");
        assertEquals(1, goods.size());
        com.evvilio.poultry.model.GoodsStock stock = (com.evvilio.poultry.model.GoodsStock) goods.get(0);
        assertEquals("三黄鸡", stock.stockCode);
        assertEquals(800, stock.inCount);
        assertEquals("2斤", text(start, "tv_totalAmount"));
        // the goods row opens its sort lines
        start.tap(((androidx.recyclerview.widget.RecyclerView) start.find("rv_recyclerView")).getChildAt(0).findViewById(R.id.layout_item));
        assertEquals("PoultrySortListActivity", screen(start));
        start.find("text=张记饭店");
        assertEquals("2", text(start, "tv_weight"));
        start.act("back");
        SalesOrderJobTest.menuEntry(start, "iv_addFilter", "tv_exportExcel");
        String sheet = exportedSheet("Label scroll Billing_");
        assertTrue(sheet, sheet.contains("三黄鸡"));
    }

    /**
     * Poultry (1100) weigh billing statistics with the 自定义 date tag tapped in the filter but not
     * confirmed (no dates picked): the export still writes today's 三黄鸡 line.
     */
    @Test
    public void weighBillingExportedWithUnconfirmedCustomRange() throws Exception {
        Start start = PoultryBillingJobTest.signedInStaff("13930000004", 1100, aid -> { });
        clearExports("Label scroll Billing_");
        FilterJobTest.weighBillingLine("三黄鸡", 800);
        start.act("tab:shop_tab");
        start.act("tap:text=Weigh billing statistics");
        start.act("tap:tv_rightTextView");
        start.act("tap:text=自定义");
        SalesOrderJobTest.menuEntry(start, "iv_addFilter", "tv_exportExcel");
        assertEquals("WeighBillingStaActivity", screen(start));
        String sheet = exportedSheet("Label scroll Billing_");
        assertTrue(sheet, sheet.contains("三黄鸡"));
    }

    /**
     * Poultry (1100) day summaries of local orders: today's single-bird tiered weighing (鸡翅 3 件
     * 1.5 斤 at 10 元) is totalled per goods; the transfer sequence statistics of department 冷冻部
     * total only that department's line.
     */
    @Test
    public void poultryDaySummariesTotalTodaysLines() throws Exception {
        Start start = PoultryBillingJobTest.signedInStaff("13930000002", 1100, aid -> { });
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        com.google.gson.JsonObject line = new com.google.gson.JsonObject();
        line.addProperty("num", 3);
        line.addProperty("actual_net", 1500);
        line.addProperty("amount", 1000);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 46, "鸡翅", new com.google.gson.JsonObject(), line);
        String department = stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("冷冻部", 4, null));
        com.google.gson.JsonObject transfer = new com.google.gson.JsonObject();
        transfer.addProperty("num", 2);
        transfer.addProperty("actual_net", 1000);
        transfer.addProperty("department_id", department);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 45, "鸡腿", new com.google.gson.JsonObject(), transfer);
        com.google.gson.JsonObject other = new com.google.gson.JsonObject();
        other.addProperty("num", 5);
        other.addProperty("actual_net", 2500);
        other.addProperty("department_id", "0");
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 45, "鸡胸", new com.google.gson.JsonObject(), other);
        start.act("tab:shop_tab");
        start.act("tap:text=Single zhi production statistics");
        assertEquals("SingleZhiProductionStaActivity", screen(start));
        SortingJobTest.pullToRefresh(start, "refresh");
        String summary = text(start, "tv_summary");
        assertTrue(summary, summary.startsWith("共 1 项    件数 3    重量 3.00斤"));
        assertTrue(summary, summary.endsWith("金额 10"));
        start.find("text=鸡翅");
        start.act("back");

        start.act("tap:text=Transfer sequence");
        StockJobTest.tapPickerRow(start, 0);
        assertEquals("TransferSequenceStaActivity", screen(start));
        summary = text(start, "tv_summary");
        assertTrue(summary, summary.startsWith("共 1 项    件数 2    重量 2.00斤"));
        start.find("text=鸡腿");
    }

    /**
     * Pork (1105) segmentation processing statistics: today's segmentation order with a sorted line
     * of 900 g totals 1.8 斤; the goods-in weighing report totals today's goods-in weighing line
     * (猪后腿 4 件 25 斤, 300 元) per goods.
     */
    @Test
    public void segmentationProcessingTotalsSortedWeight() throws Exception {
        Start start = PoultryBillingJobTest.signedInStaff("13906000005", 1105, aid -> { });
        com.google.gson.JsonObject line = new com.google.gson.JsonObject();
        line.addProperty("sorted_status", true);
        line.addProperty("actual_net", 900);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 18, "猪前腿", new com.google.gson.JsonObject(), line);
        start.act("tab:shop_tab");
        start.act("tap:text=Segmentation processing statistics");
        assertEquals("SegmentationProcessingStaActivity", screen(start));
        assertEquals("1.8斤", text(start, "total_weight_text"));
        start.act("back");

        com.google.gson.JsonObject weighed = new com.google.gson.JsonObject();
        weighed.addProperty("num", 4);
        weighed.addProperty("actual_net", 12500);
        weighed.addProperty("amount", 30000);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 19, "猪后腿", new com.google.gson.JsonObject(), weighed);
        start.act("tap:text=Goods in weighing statistics");
        assertEquals("GoodsInWeighingStaActivity", screen(start));
        SortingJobTest.pullToRefresh(start, "refresh");
        String summary = text(start, "tv_summary");
        assertTrue(summary, summary.startsWith("共 1 项    件数 4    重量 25.00斤"));
        assertTrue(summary, summary.endsWith("金额 300"));
        start.find("text=猪后腿");
    }

    /**
     * Data export's sales-order list (销货单列表): today's order of the client picked is written to
     * an Excel sheet (one line per goods, quantity in 斤); another client's order is left out.
     */
    @Test
    public void salesOrdersOfPickedClientExportedToExcel() throws Exception {
        Start start = Start.signedIn("13965000002", 1008);
        clearExports("销货单列表");
        SalesOrderJobTest.seedOrder(clientOrder("孙记粮油", "大米", 10000, 3000));
        SalesOrderJobTest.seedOrder(clientOrder("周记鱼庄", "鲫鱼", 4000, 2600));
        openDataExport(start);
        start.act("tap:btnSalesOrder");
        assertEquals("ExportSalesOrderActivity", screen(start));
        start.act("tap:tv_goto_select_client");
        assertEquals("CheckedClientActivity", screen(start));
        pickClientAndToday(start, "孙记粮油", "tv_card_name", "ll_start_date", "ll_end_date");
        start.act("tap:btn_export");
        start.act("tap:button1");
        String sheet = exportedSheet("销货单列表");
        // one line, the 20 斤 of 大米 of 孙记粮油; 周记鱼庄's 8 斤 are left out
        assertTrue(sheet, sheet.contains("|20|"));
        assertEquals(sheet, 3, sheet.split("\n").length);
    }

    /**
     * Data export's sales-order detail (filter, then the order list): the picked client's order of
     * today is listed, checked, and written to the Excel sheet.
     */
    @Test
    public void filteredSalesOrderListExportedToExcel() throws Exception {
        Start start = Start.signedIn("13965000008", 1008);
        clearExports("销货单列表");
        SalesOrderJobTest.seedOrder(clientOrder("冯记面馆", "面粉", 6000, 1800));
        openDataExport(start);
        start.act("tap:btnSalesOrderDetailOne");
        assertEquals("FilterSalesOrderActivity", screen(start));
        start.act("tap:select_client_button");
        assertEquals("CheckedClientActivity", screen(start));
        pickClientAndToday(start, "冯记面馆", "client_name_text", "start_date_button", "end_date_button");
        start.act("tap:confirm_button");
        assertEquals("ExportSalesOrderListActivity", screen(start));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) start.find("order_recycler")).getAdapter().getItemCount());
        start.act("tap:export_button");
        String sheet = exportedSheet("销货单列表");
        // 6000 g of 面粉: 12 斤
        assertTrue(sheet, sheet.contains("|12|"));
    }

    /**
     * Data export's sales-order detail (销货单明细), with its 下单数量 column ticked in the export
     * settings and the quantities in 斤: the picked client's line of today, ordered at 20 斤 and
     * delivered at 18 斤, is written to Excel, and the subtotal row totals the 20 斤 ordered.
     */
    @Test
    public void salesOrderDetailOfPickedClientExportedToExcel() throws Exception {
        Start start = Start.signedIn("13965000009", 1008);
        clearExports("销货单明细");
        seedGoodsOrder("茶叶", "绿茶", 2, "陈记茶楼", 10000, 9000, 3600);
        openDataExport(start);
        start.act("tap:btnExportSalesOrderDetail");
        assertEquals("ExportSalesOrderDetailTwoActivity", screen(start));
        start.act("tap:tvRight");
        assertEquals("SelectExportContentActivity", screen(start));
        start.act("tap:text=下单数量");
        start.act("tap:btn_save");
        start.act("tap:text=斤");
        start.act("tap:llClient");
        pickClientAndToday(start, "陈记茶楼", "tvClientName", "llStartDate", "llEndDate");
        start.act("tap:btnExport");
        start.act("tap:button1");
        String sheet = exportedSheet("销货单明细");
        // rows: title, header, the 绿茶 line, the subtotal
        String[] rows = sheet.split("\n");
        int ordered = java.util.Arrays.asList(rows[1].split("\\|")).indexOf("下单数量");
        assertTrue(sheet, rows[2].contains("绿茶"));
        assertEquals(sheet, "20", rows[2].split("\\|")[ordered]);
        assertEquals(sheet, "20", rows[3].split("\\|")[ordered]);
    }

    /** Opens data import/export (数据导入导出) on the shop tab; the client tab first brings new clients down. */
    static void openDataExport(Start start) throws Exception {
        start.act("tab:home_tab");
        start.act("tab:shop_tab");
        start.act("tap:text=Data import and export");
        assertEquals("DataImportExportActivity", screen(start));
    }

    /**
     * On the client picker, checks the one client (shown back in nameId) and picks today from
     * 00:00 in startField to 23:59 in endField.
     */
    static void pickClientAndToday(Start start, String client, String nameId, String startField, String endField) throws Exception {
        start.act("tap:checkbox");
        start.act("tap:confirm_button");
        assertEquals(client, text(start, nameId));
        pickTodayAt(start, startField, 0, 0);
        pickTodayAt(start, endField, 23, 59);
    }

    /** Gross-profit statistics with the default settings (today) total today's sales orders, overall and per day. */
    @Test
    public void grossProfitOfTodaysSalesIsCalculated() throws Exception {
        Start start = Start.signedIn("13965000006", 1008);
        seedGoodsOrder("蔬菜", "芹菜", 3, "郑记饭馆", 5000, 3000);
        start.act("tab:list_tab");
        menu(start, "text_and_id_050f");
        assertEquals("GrossProfitCalcSettingActivity", screen(start));
        start.act("tap:export");
        assertEquals("FoodGrossProfitStaActivity", screen(start));
        // today's one order of 30 元, in the total and in its business day's row (days start at the card's bptm hour)
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        start.find("text=" + today + "\n销售额 30元，1单");
        long bptm = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getBptmX();
        String day = new java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() - bptm * 3600 * 1000));
        start.find("text=" + day + "  销售额 30元  1单");
    }

    /** Aquatic gross-profit statistics: the export's pause dialog says it is exporting. */
    @Test
    public void aquaticGrossProfitExportShowsExportingTip() throws Exception {
        Start start = PoultryBillingJobTest.signedInStaff("13965000131", 1106, aid -> { });
        start.launch("com.evvilio.aquaticproductdistribution.ui.activity.GrossProfitStaActivity", "");
        SalesOrderJobTest.menuEntry(start, "action_more", "action_export");
        start.act("tap:button1");
        String tip = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof app.ui.dialog.LoadingDialog3) {
                tip = ((android.widget.TextView) dialog.findViewById(org.angmarch.views.R.id.text)).getText().toString();
            }
        }
        assertEquals(start.current().getString(com.evvilio.aquaticproductdistribution.R.string.exporting), tip);
    }

    /**
     * Billing statistics' client counts open the clients who ordered today, and those who did
     * not, each without the other.
     */
    @Test
    public void billingStatisticsListClientsWithAndWithoutOrders() throws Exception {
        Start start = Start.signedIn("13965000005", 1008);
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000);
        stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("李四餐馆", 1, null));
        start.act("tab:list_tab");
        menu(start, "text_and_id_04bc");
        assertEquals("BillingStaActivity", screen(start));
        menu(start, "order_number_btn");
        assertEquals("ClientConditionActivity", screen(start));
        start.find("text=张记饭店");
        assertTrue(!FilterJobTest.shows(start, "李四餐馆"));
        start.act("back");
        menu(start, "not_order_btn");
        assertEquals("ClientConditionActivity", screen(start));
        start.find("text=李四餐馆");
        assertTrue(!FilterJobTest.shows(start, "张记饭店"));
    }

    /**
     * Data export's sort-entry template (分拣录入模板): one column per client checked (all are at
     * first), one row per
     * weighed goods marked for sort entry; counted goods are left out.
     */
    @Test
    public void sortTemplateOfCheckedClientDownloaded() throws Exception {
        Start start = Start.signedIn("13965000004", 1008);
        String dir = app.config.AppConstants.EXPORT_DIR;
        clearExports(dir, "分拣录入模板");
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        store.seedClient(aid, "吴记火锅");
        long weighed = store.seedGoods(aid, "肉类", "五花肉", "斤", 15);
        long counted = store.seedGoods(aid, "肉类", "鸡蛋", "盒", 20);
        for (long id : new long[]{weighed, counted}) {
            StockJobTest.<Long>backendTable("goods").get(id).addProperty("restriction", 1);
        }
        openDataExport(start);
        start.act("tap:btnDownloadSortTemplate");
        assertEquals("DownloadSortTemplateActivity", screen(start));
        // it loads the clients 50 ms after it opens (postDelayed), all checked
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        start.act("wait:500");
        start.find("text=吴记火锅");
        start.act("tap:downloadBtn");
        start.act("tap:button1");
        String sheet = exportedSheet(dir, "分拣录入模板");
        assertTrue(sheet, sheet.contains("吴记火锅"));
        assertTrue(sheet, sheet.contains("五花肉"));
        assertTrue(sheet, !sheet.contains("鸡蛋"));
    }

    /** Billing statistics → pick list export setting (SortExportSettingActivity): the checked 导出全部客户 is kept for the export. */
    @Test
    public void sortExportSettingIsSaved() throws Exception {
        Start start = Start.signedIn("13969000010", 1008);
        start.act("tab:list_tab");
        menu(start, "text_and_id_04bc");
        assertEquals("BillingStaActivity", screen(start));
        SalesOrderJobTest.menuEntry(start, "more_btn", "select_sort_share_excel_setting");
        assertEquals("SortExportSettingActivity", screen(start));
        start.act("tap:text=导出全部客户");
        start.act("tap:text=保存");
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        com.evvilio.zennedor.model.PageSomeThing kept = com.evvilio.zennedor.common.helper.DaoHelper.getInstance().findPageSomeThing(aid, "SortExportSetting");
        assertTrue(com.evvilio.zennedor.model.PageSomeThing.isAllClientChecked(kept, false));
    }

    /** Sales statistics → order record (SalesOrderListActivity) lists the period's sales order with its count and amount, and opens its detail. */
    @Test
    @Config(qualifiers = "w360dp-h1200dp-mdpi") // room for the order list
    public void salesStaOrderListOpensOrder() throws Exception {
        Start start = Start.signedIn("13969000011", 1008);
        SalesOrderJobTest.seedOrder(clientOrder("王五超市", "萝卜", 2000, 600));
        start.act("tab:list_tab");
        menu(start, "text_and_id_0566");
        assertEquals("SalesStaActivity", screen(start));
        menu(start, "order_record");
        assertEquals("SalesOrderListActivity", screen(start));
        assertEquals("1", text(start, "countText"));
        assertEquals("6", text(start, "amountText"));
        menu(start, "card_view"); // the order's row
        assertEquals("SalesOrderDetailActivity", screen(start));
    }

    /** Sales statistics → export settings (SelectExportContentActivity): a column unchecked and saved is left out of the kept columns. */
    @Test
    public void salesStaExportColumnIsUnchecked() throws Exception {
        Start start = Start.signedIn("13969000012", 1008);
        start.act("tab:list_tab");
        menu(start, "text_and_id_0566");
        menu(start, "export_settings");
        assertEquals("SelectExportContentActivity", screen(start));
        com.evvilio.zennedor.common.preference.PlatformPreference pref = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE;
        com.evvilio.zennedor.model.LabelPairChecked.ModuleType module = new com.evvilio.zennedor.model.exportmodule.ExportSalesOrderDetailParam(
                com.evvilio.zennedor.model.LabelPairChecked.OutputFormat.excel, true).moduleType;
        String tag = null;
        for (com.evvilio.zennedor.model.LabelPairChecked pair : app.order.print.ConsumptionKeyBuilder.getLabelPairs(pref.getMemberCard().getAid(),
                pref.getMemberCard().getActivityMode(), module, com.evvilio.zennedor.model.LabelPairChecked.OutputFormat.excel)) {
            if (tag == null && pair.checked && !Boolean.TRUE.equals(pair.checkedUnchangeable)) tag = pair.tag;
        }
        start.act("tap:text=" + tag);
        start.act("tap:btn_save");
        for (com.evvilio.zennedor.model.LabelPairChecked pair : app.order.print.ConsumptionKeyBuilder.getLabelPairs(pref.getMemberCard().getAid(),
                pref.getMemberCard().getActivityMode(), module, com.evvilio.zennedor.model.LabelPairChecked.OutputFormat.excel)) {
            if (pair.tag.equals(tag)) assertTrue("unchecked " + tag, !pair.checked);
        }
    }
}
