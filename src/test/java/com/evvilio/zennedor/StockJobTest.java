package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Stock jobs from the list tab: goods put into stock through the in-stock screen reach the backend
 * as a stock-in order with its line, the stock query shows the stock, and the out-stock screen
 * takes part of it out as a stock-out order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StockJobTest {

    /** List tab menu entries (HomeMenuFragment ids). */
    static final String MENU_IN_STOCK = "text_and_id_0506";
    static final String MENU_STOCK_QUERY = "text_and_id_057f";
    static final String MENU_OUT_STOCK = "text_and_id_050a";
    static final String MENU_IN_OUT_RECORDS = "text_and_id_051b";
    static final String MENU_SALE_OUT_STOCK = "text_and_id_0561";
    static final String MENU_INVENTORY = "text_and_id_0508";
    static final String MENU_INVENTORY_LIST = "text_and_id_0526";
    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** One of the backend stand-in's tables (a copy of the map; its rows are the held objects). */
    @SuppressWarnings("unchecked")
    static <K> Map<K, JsonObject> backendTable(String name) throws Exception {
        Object store = stubs.backend.PlatformBackend.get().store;
        java.lang.reflect.Field f = store.getClass().getDeclaredField(name);
        f.setAccessible(true);
        synchronized (store) {
            return new java.util.LinkedHashMap<>((Map<K, JsonObject>) f.get(store));
        }
    }

    /** The row of that name (or username) whose owner field (aid, mch_id) holds the value. */
    static JsonObject named(Map<?, JsonObject> table, String name, String owner, Object value) {
        for (JsonObject row : table.values()) {
            if (!row.has(owner) || !String.valueOf(value).equals(row.get(owner).getAsString())) continue;
            if (row.has("name") && name.equals(row.get("name").getAsString())) return row;
            if (row.has("username") && name.equals(row.get("username").getAsString())) return row;
        }
        return null;
    }

    /** An effective card's fields: name, mch_mode (1 client, 3 warehouse...) and card_level. */
    static JsonObject client(String name, int mchMode, String cardLevel) {
        JsonObject card = new JsonObject();
        card.addProperty("username", name);
        card.addProperty("card_status", 1);
        card.addProperty("mch_mode", mchMode);
        if (cardLevel != null) card.addProperty("card_level", cardLevel);
        return card;
    }

    /** A finished-product warehouse card and a goods item, on the backend. */
    static long seed() throws Exception {
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        long mid = stubs.backend.PlatformBackend.get().store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        stubs.backend.PlatformBackend.get().store.seedClient(aid, client("一号仓", 3, "1"));
        return mid;
    }

    /** Taps the clickable body of row N of the open picker dialog's list (ConsumptionDetailAdapter8 rows). */
    static void tapPickerRow(Start start, int row) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) Start.firstList(start.roots());
        list.scrollToPosition(row);
        Start.settle(0);
        start.tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.body));
    }

    /** The stock-in or stock-out order (order type 44 or 43) of the merchant kept by the backend. */
    static JsonObject stockOrder(String aid, int orderType) throws Exception {
        JsonObject order = null;
        for (JsonObject o : StockJobTest.<String>backendTable("orders").values()) {
            if (aid.equals(o.get("aid").getAsString()) && o.has("order_type") && o.get("order_type").getAsInt() == orderType) order = o;
        }
        return order;
    }

    static String text(Start start, String id) {
        return ((TextView) start.find(id)).getText().toString();
    }

    /** Opens an entry of the list tab's menu. */
    static void openMenu(Start start, String menu) throws Exception {
        start.act("tab:list_tab");
        start.act("tap:" + menu);
    }

    /** On the in- or out-stock screen: a line of 白菜 (蔬菜) of that count and unit price (null: none typed). */
    static void addStockLine(Start start, String count, String price) throws Exception {
        start.act("tap:text=蔬菜");
        start.act("tap:text=白菜");
        start.act("type:edit_text=" + count);
        if (price != null) start.act("type:price_edit_0c51=" + price);
        start.act("tap:confirm");
    }

    /** Saves the in-stock screen's lines as a stock-in order (the first stock-in type). */
    static void saveInStock(Start start) throws Exception {
        start.act("tap:filter_text");
        start.act("row:0");
        start.act("tap:save_button");
        start.act("tap:dialog_ok_btn");
    }

    /**
     * With two warehouses the in-stock screen asks for one: 6 斤 at 3 go into the picked 二号仓,
     * and the in/out stock records list that stock-in order and open its detail (18 yuan).
     */
    @Test
    public void inStockToPickedWarehouseListedInRecords() throws Exception {
        start = Start.signedIn("13905000001", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        seed();
        stubs.backend.PlatformBackend.get().store.seedClient(aid, client("二号仓", 3, "1"));
        openMenu(start, MENU_IN_STOCK);
        assertEquals("GoodsInStockActivity", screen());
        start.act("tap:activity_involved_button");
        tapPickerRow(start, 1);
        assertEquals("二号仓", text(start, "unit_text"));
        addStockLine(start, "6", "3");
        saveInStock(start);
        JsonObject order = stockOrder(aid, 44);
        assertNotNull("stock-in order kept by the backend", order);
        assertEquals("二号仓", order.getAsJsonArray("sorted_list").get(0).getAsJsonObject().get("pid_name").getAsString());

        start.act("back");
        start.act("tap:" + MENU_IN_OUT_RECORDS);
        assertEquals("InAndOutStockListActivity", screen());
        String orderNo = text(start, "order_no_view");
        assertEquals(order.get("order_no").getAsString(), orderNo);
        assertTrue(text(start, "name_view").endsWith("二号仓"));
        start.act("tap:record_header");
        assertEquals("InAndOutStockOrderDetailActivity", screen());
        assertEquals(orderNo, text(start, "order_no"));
        assertTrue(text(start, "customer_name").endsWith("二号仓"));
        assertTrue(text(start, "price").endsWith(" 18元"));
    }

    /**
     * Sale out-stock (the aquatic screen, in delivery mode): today's 10 斤 of sold 白菜 leave the
     * picked 一号仓, which holds none, once its setting allows negative stock.
     */
    @Test
    public void saleOutStockOfSoldGoods() throws Exception {
        start = Start.signedIn("13905000002", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        long gid = seed();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        // sold within the business day that the screen's date (today) opens
        long sold = com.evvilio.network.param.PeriodTime.getDayPeriodTime(com.evvilio.network.util.DateUtils.getTodayStartTime(),
                PlatformPreference.INSTANCE.getMemberCard().getBptmX()).getStart() + 60;
        JsonObject sale = SalesBillingJobTest.cabbageOrder(store.seedClient(aid, "张三"), gid);
        sale.addProperty("finish_time", sold);
        store.seedOrder(aid, sale);
        openMenu(start, MENU_SALE_OUT_STOCK);
        assertEquals("SaleOutStockActivity", screen());
        start.act("tap:warehouse_layout");
        tapPickerRow(start, 1);
        assertEquals("一号仓", text(start, "warehouse_name_text"));
        start.act("tap:confirm");
        assertEquals("SaleOutStockCheckoutActivity", screen());
        start.find("text=白菜");
        assertTrue(text(start, "goods_sale_count_0993").endsWith("10斤"));
        start.act("tap:sale_out_stock_setting_param_0a48");
        assertEquals("SaleOutStockSettingActivity", screen());
        start.act("tap:enable_layout");
        start.act("row:1");
        assertEquals("允许", text(start, "enable_text"));
        start.act("back");
        assertEquals("SaleOutStockCheckoutActivity", screen());
        start.act("tap:submit_button_09c1");
        start.act("tap:dialog_ok_btn");
        JsonObject out = stockOrder(aid, 43);
        assertNotNull("sale out-stock order kept by the backend", out);
        assertEquals("一号仓", out.get("name").getAsString());
        assertEquals((int) com.evvilio.network.model.enums.OutStockType.DirectSalesOutOfStock.getValue(), out.get("paytype").getAsInt());
        JsonObject line = out.getAsJsonArray("sorted_list").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        assertEquals(-5000, line.get("actual_net").getAsInt());
    }

    /** Stock query → kind export setting (StockQueryKindStaExportSettingActivity): a column unchecked and saved is left out of the kept columns. */
    @Test
    public void stockKindExportColumnIsUnchecked() throws Exception {
        start = Start.signedIn("13969000014", 1008);
        openMenu(start, MENU_STOCK_QUERY);
        start.act("tap:filter_switch_button");
        assertEquals("StockQueryKindStaExportSettingActivity", screen());
        PlatformPreference pref = PlatformPreference.INSTANCE;
        com.evvilio.zennedor.model.LabelPairChecked.OutputFormat excel = com.evvilio.zennedor.model.LabelPairChecked.OutputFormat.excel;
        com.evvilio.zennedor.model.LabelPairChecked.ModuleType module = new com.evvilio.zennedor.model.exportmodule.StockKindStaTableParam(excel, null).moduleType;
        String tag = null;
        for (com.evvilio.zennedor.model.LabelPairChecked pair : app.order.print.ConsumptionKeyBuilder.getLabelPairs(pref.getMemberCard().getAid(), pref.getMemberCard().getActivityMode(), module, excel)) {
            if (tag == null && pair.checked && !Boolean.TRUE.equals(pair.checkedUnchangeable)) tag = pair.getTag();
        }
        start.act("tap:text=" + tag);
        start.act("tap:text=保存");
        for (com.evvilio.zennedor.model.LabelPairChecked pair : app.order.print.ConsumptionKeyBuilder.getLabelPairs(pref.getMemberCard().getAid(), pref.getMemberCard().getActivityMode(), module, excel)) {
            if (pair.getTag().equals(tag)) assertTrue("unchecked " + tag, !pair.checked);
        }
    }

    /** Stock query filter → sub kind picker (SelectSecondaryKindActivity): the picked sub kind shows in the filter. */
    @Test
    public void stockQueryFilterTakesPickedSubKind() throws Exception {
        start = Start.signedIn("13972000001", 1008);
        long mid = seed();
        long kindMid = StockJobTest.<Long>backendTable("goods").get(mid).get("main_kind_mid").getAsLong();
        JsonObject sub = new JsonObject();
        sub.addProperty("mid", kindMid * 100 + 1);
        sub.addProperty("name", "叶菜");
        sub.addProperty("visible", 1);
        com.google.gson.JsonArray subs = new com.google.gson.JsonArray();
        subs.add(sub);
        StockJobTest.<Long>backendTable("kinds").get(kindMid).add("sub_kind", subs);
        openMenu(start, MENU_STOCK_QUERY);
        start.act("tap:header_filter");
        start.act("tap:row_sub_kind");
        assertEquals("SelectSecondaryKindActivity", screen());
        start.act("wait:500"); // the list loads after a posted delay
        start.find("text=叶菜");
        start.act("tap:check");
        start.act("tap:btn_confirm");
        assertEquals("StockQueryActivity", screen());
        assertEquals("叶菜", text(start, "text_sub_kind"));
    }

    /** The stock query filter's agent-number row (SelectAgentNoActivity) lists the goods' agent numbers and takes the checked one. */
    @Test
    public void stockQueryFilterTakesPickedAgentNo() throws Exception {
        start = Start.signedIn("13973000001", 1008);
        long mid = seed();
        StockJobTest.<Long>backendTable("goods").get(mid).addProperty("agent_no", "A01");
        openMenu(start, MENU_STOCK_QUERY);
        start.act("tap:header_filter");
        start.act("tap:row_agent_no");
        assertEquals("SelectAgentNoActivity", screen());
        start.act("tap:text=A01");
        start.act("tap:btn_ok");
        assertEquals("StockQueryActivity", screen());
        assertEquals("A01", text(start, "text_agent_no"));
    }

    /** In-stock with a related supplier picked (SelectCorrespondenceUnitXActivity): the stock-in order carries it. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp-mdpi") // room for the picker's list
    public void inStockCarriesPickedCorrespondenceUnit() throws Exception {
        start = Start.signedIn("13969000013", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        seed();
        String supplier = stubs.backend.PlatformBackend.get().store.seedClient(aid, client("北方菜场", 2, null));
        openMenu(start, MENU_IN_STOCK);
        start.act("tap:relate_unit_text");
        assertEquals("SelectCorrespondenceUnitXActivity", screen());
        // recent units' header, then the supplier
        start.act("row:recycler_view=1");
        assertEquals("GoodsInStockActivity", screen());
        assertEquals("北方菜场", text(start, "card_name_view_0239"));
        addStockLine(start, "10", "2.5");
        saveInStock(start);
        JsonObject order = stockOrder(aid, 44);
        assertNotNull("stock-in order kept by the backend", order);
        assertEquals("北方菜场", order.get("address").getAsString());
        assertEquals(supplier, order.getAsJsonArray("sorted_list").get(0).getAsJsonObject().get("contact_unit").getAsString());
    }

    /**
     * In-stock, stock query and out-stock jobs: 10 斤 at 2.5 make a 25 yuan line of a stock-in
     * order on the backend, the query shows them, and 4 斤 taken out make a stock-out order.
     */
    @Test
    public void putGoodsInStockQueryAndTakeOut() throws Exception {
        start = Start.signedIn("13800000520", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        seed();
        openMenu(start, MENU_IN_STOCK);
        assertEquals("GoodsInStockActivity", screen());
        assertEquals("一号仓", text(start, "unit_text"));
        start.act("tap:text=蔬菜");
        start.act("tap:text=白菜");
        assertEquals("GoodsStockCreateItemActivity", screen());
        start.act("type:edit_text=10");
        start.act("type:price_edit_0c51=2.5");
        assertEquals("25", text(start, "total_edit_0b46"));
        start.act("tap:confirm");
        assertEquals("GoodsInStockActivity", screen());
        assertEquals("1", text(start, "total_text"));
        saveInStock(start);

        JsonObject order = stockOrder(aid, 44);
        assertNotNull("stock-in order kept by the backend", order);
        JsonObject line = order.getAsJsonArray("sorted_list").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        assertEquals(2500, line.get("amount").getAsInt());
        assertEquals("一号仓", line.get("pid_name").getAsString());

        start.act("back");
        start.act("tap:" + MENU_STOCK_QUERY);
        assertEquals("StockQueryActivity", screen());
        assertEquals("1项", text(start, "count_value"));
        assertEquals("10斤", text(start, "amount_value"));
        assertEquals("25元", text(start, "value_value"));

        // out-stock: 4 斤 of the 10 leave the warehouse
        start.act("back");
        start.act("tap:" + MENU_OUT_STOCK);
        assertEquals("GoodsOutStockActivity", screen());
        start.act("tap:text=蔬菜");
        start.act("tap:text=白菜");
        assertEquals("GoodsStockCreateItemActivity", screen());
        start.act("type:edit_text=4");
        start.act("tap:confirm");
        assertEquals("GoodsOutStockActivity", screen());
        start.act("tap:btn_out_stock_type");
        start.act("row:0");
        start.act("tap:btn_confirm");
        start.act("tap:dialog_ok_btn");
        JsonObject out = stockOrder(aid, 43);
        assertNotNull("stock-out order kept by the backend", out);
        JsonObject outLine = out.getAsJsonArray("sorted_list").get(0).getAsJsonObject();
        assertEquals("白菜", outLine.get("name").getAsString());
        // 4 of the 10 斤 (2000 of 5000 net units) take 4/10 of the 25 yuan: 10 yuan out
        assertEquals(-2000, outLine.get("actual_net").getAsInt());
        assertEquals(-1000, outLine.get("amount").getAsInt());
    }
}
