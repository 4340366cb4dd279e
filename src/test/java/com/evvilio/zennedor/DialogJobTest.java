package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.PlatformBackend;

/** Shared dialogs and generic pickers (jobs.md group 24), each through the job of a screen that opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DialogJobTest {

    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** Signs a merchant (1008) in with that phone; its aid. */
    String signIn(String phone) throws Exception {
        start = Start.signedIn(phone, 1008);
        return PlatformPreference.INSTANCE.getMemberCard().getAid();
    }

    String text(String id) {
        return ((TextView) start.find(id)).getText().toString().trim();
    }

    /**
     * Poultry sales checkout: a 50 元 bill (4 斤 at 12.5) has its payable amount set to 45 in the
     * amount input (NumberInputDialog), and the out-stock warehouse is picked in the card picker
     * (SelectListDialog) with auto out-stock on; the sales order sent to the backend carries the
     * 5 元 deduction and an out-stock order of the goods leaves the picked warehouse.
     */
    @Test
    public void checkoutAmountAndWarehouseSetInDialogs() throws Exception {
        start = PoultryBillingJobTest.signedInStaff("13980000001", 1100, aid -> {
            PlatformBackend.get().store.seedGoods(aid, "鸡类", "三黄鸡", "斤", 12.5);
            PlatformBackend.get().store.seedClient(aid, StockJobTest.client("张三饭店", 0, null));
            PlatformBackend.get().store.seedClient(aid, StockJobTest.client("二号仓", 3, "1"));
        });
        start.act("tab:steward_tab");
        start.act("tap:text=Sales billing");
        start.act("tap:choose");
        start.act("wait:2500");
        start.act("tap:text=张三饭店");
        start.act("tap:text=鸡类");
        start.act("tap:item_layout");
        start.act("type:et_num=4");
        start.act("type:et_price=12.5");
        start.act("tap:btn_confirm");
        start.act("tap:btn_checkout");
        assertEquals("SalesBillingCheckoutActivity", screen());
        assertEquals("50", text("tv_payable_amount"));
        start.act("tap:tv_payable_amount");
        assertEquals("50", text("main_input"));
        start.act("type:main_input=45");
        start.act("tap:btn_submit");
        assertEquals("45", text("tv_payable_amount"));
        start.act("tap:ll_select_member");
        StockJobTest.tapPickerRow(start, 0);
        assertEquals("二号仓", text("tv_member_account_no"));
        com.suke.widget.SwitchButton autoOutStock = (com.suke.widget.SwitchButton) start.find("switch_button_auto_out_stock");
        autoOutStock.toggle(false); // as a swipe of the switch
        start.act("wait:0");
        assertEquals(true, autoOutStock.isChecked());
        start.act("tap:btn_checkout_receipt");
        start.act("tap:dialog_ok_btn");
        start.act("wait:2000");
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        List<JsonObject> orders = PlatformBackend.get().store.ordersOf(aid);
        JsonObject sales = null;
        for (JsonObject o : orders) {
            if (o.get("order_type").getAsInt() == 1) sales = o;
        }
        assertEquals(4500, sales.get("price").getAsInt());
        assertEquals(5000, sales.getAsJsonArray("item_note").get(0).getAsJsonObject().get("price").getAsInt());
        assertEquals(4500, itemSend(sales, "receivables"));
        JsonObject out = StockJobTest.stockOrder(aid, 43);
        assertEquals("二号仓", out.getAsJsonArray("sorted_list").get(0).getAsJsonObject().get("pid_name").getAsString());
    }

    /**
     * Client quotation tables (billing tab, AI quotation): a client's card is renamed in the
     * two-field input (PairTextInputDialog) of its row; the backend card and the row take the new
     * name, and the row opens the client's quotation detail under it.
     */
    @Test
    public void quotationClientRenamedInPairTextInputDialog() throws Exception {
        String aid = signIn("13980000002");
        String pid = PlatformBackend.get().store.seedClient(aid, StockJobTest.client("张记饭店", 11, null));
        start.act("tab:steward_tab");
        start.act("tap:text=AI quotation");
        assertEquals("ClientQuotationTableActivity", screen());
        assertEquals("张记饭店", text("name"));
        start.act("tap:btnEdit");
        assertEquals("张记饭店", text("edt_sn1"));
        start.act("type:edt_sn1=张记酒楼");
        start.act("type:edt_sn2=001"); // the card has no serial number yet: confirm wants both
        start.act("tap:btn_confirm");
        JsonObject card = null;
        for (JsonObject c : StockJobTest.<String>backendTable("clients").values()) {
            if (pid.equals(c.get("pid").getAsString())) card = c;
        }
        assertEquals("张记酒楼", card.get("username").getAsString());
        assertEquals("张记酒楼", text("name"));
        start.act("tap:rlItemContent");
        assertEquals("ClientAiQuotationDetailTableActivity", screen());
        assertEquals("张记酒楼", text("title"));
    }

    /**
     * In-stock (list tab): of two goods entered (白菜, 萝卜), 白菜 is removed again in the list of
     * entries (SelectListDialog of the clear button); the stock-in order saved to the backend
     * holds only 萝卜.
     */
    @Test
    public void stockInEntryRemovedInSelectListDialog() throws Exception {
        String aid = signIn("13980000003");
        PlatformBackend.get().store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        PlatformBackend.get().store.seedGoods(aid, "蔬菜", "萝卜", "斤", 1.5);
        PlatformBackend.get().store.seedClient(aid, StockJobTest.client("一号仓", 3, "1"));
        start.act("tab:list_tab");
        start.act("tap:" + StockJobTest.MENU_IN_STOCK);
        assertEquals("GoodsInStockActivity", screen());
        start.act("tap:text=蔬菜");
        start.act("tap:text=白菜");
        start.act("type:edit_text=10");
        start.act("type:price_edit_0c51=2.5");
        start.act("tap:confirm");
        start.act("tap:text=萝卜");
        start.act("type:edit_text=4");
        start.act("type:price_edit_0c51=1.5");
        start.act("tap:confirm");
        assertEquals("2", text("total_text"));
        start.act("tap:clear_button");
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) Start.firstList(start.roots());
        assertEquals(2, rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View row = rows.getChildAt(i);
            if ("白菜".equals(((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString())) {
                start.tap(row.findViewById(R.id.ibtn_delete));
                break;
            }
        }
        assertEquals(1, rows.getAdapter().getItemCount());
        start.act("tap:close");
        assertEquals("1", text("total_text"));
        start.act("tap:filter_text");
        start.act("row:0");
        start.act("tap:save_button");
        start.act("tap:dialog_ok_btn");
        JsonObject order = StockJobTest.stockOrder(aid, 44);
        assertEquals(1, order.getAsJsonArray("sorted_list").size());
        assertFirstLine(order, "sorted_list", "萝卜", "amount", 600);
    }

    /**
     * Client quotation table (billing tab, AI quotation): a quotation text for a client is parsed,
     * matched and published at 3.5 元/斤; in the client's quotation detail the line's price is
     * changed in the price input (PriceAdjustmentDialog) to 4.2, which the line shows and the
     * client's stored quotation table keeps.
     */
    @Test
    public void quotationPriceChangedInPriceAdjustmentDialog() throws Exception {
        String aid = signIn("13980000004");
        stubs.backend.BackendStore store = PlatformBackend.get().store;
        store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        QuotationJobTest.parseQuotationText(start, aid);
        start.act("tap:apply_checkout");
        assertEquals("ClientQuotationCheckoutActivity", screen());
        assertEquals("3.5", text("edit_price"));
        start.act("tap:text_checkout");
        start.act("tap:dialog_ok_btn");
        assertEquals("ClientAiQuotationDetailTableActivity", screen());
        assertEquals("3.5元/斤", text("tv_price"));
        start.act("tap:btn_edit");
        assertEquals("白菜", text("title"));
        start.act("type:price_edit_0c51=4.2");
        start.act("tap:to_string_0782");
        assertEquals("4.2元/斤", text("tv_price"));
        // the client's stored quotation table holds the new price
        com.evvilio.zennedor.model.ClientAiQuotationTable table = com.evvilio.zennedor.common.helper.DaoHelper.getInstance()
                .findClientAiQuotation(aid, PlatformPreference.INSTANCE.getSubShopInfo().mch_id, quotationCardPid(aid));
        assertEquals(4.2, table.quotationList.get(0).unitPrice, 0.001);
        assertEquals("白菜", table.quotationList.get(0).goodsName);
        assertEquals(start.current().getString(R.string.format_effective_from, start.current().getString(R.string.time_instant)),
                text("time_text"));
        // sent to the client as a priced order (type 10): the line's price in cents
        start.act("tap:toggle_view");
        start.act("tap:first_tab");
        JsonObject sent = null;
        for (JsonObject o : store.ordersOf(aid)) {
            if (o.get("order_type").getAsInt() == 10) sent = o;
        }
        org.junit.Assert.assertNotNull("priced quotation order kept by the backend", sent);
        assertFirstLine(sent, "item_note", "白菜", "price", 420);
    }

    /**
     * Sales order detail (list tab > history): the goods lines are listed by goods kind (白菜 of the
     * first kind before 猪肉 of the second); picking "by order" in the sort picker (ListPickerDialog)
     * lists them in the order they were placed (猪肉 first), and the choice is kept for later visits.
     */
    @Test
    public void salesOrderLinesSortedInListPickerDialog() throws Exception {
        String aid = signIn("13980000005");
        stubs.backend.BackendStore store = PlatformBackend.get().store;
        long cabbage = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        long pork = store.seedGoods(aid, "肉类", "猪肉", "斤", 15);
        String pid = store.seedClient(aid, StockJobTest.client("张三饭店", 1, null));
        JsonObject order = SalesOrderJobTest.salesOrder(pid, "张三饭店", "白菜", 2000, 1000);
        JsonObject first = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        first.addProperty("gid", cabbage);
        first.addProperty("mid", 2);
        JsonObject second = first.deepCopy();
        second.addProperty("name", "猪肉");
        second.addProperty("gid", pork);
        second.addProperty("mid", 1);
        order.getAsJsonArray("item_note").add(second);
        store.seedOrder(aid, order);
        start.act("tab:list_tab");
        SalesOrderJobTest.menu(start, "start_0564");
        start.act("row:rv_sales_historical_list=0");
        assertEquals("SalesOrderDetailActivity", screen());
        assertEquals("[白菜, 猪肉]", lineNames());
        start.act("tap:show_sort_type_dialog_049b");
        start.act("tap:text=按商品下单顺序排序");
        assertEquals("[猪肉, 白菜]", lineNames());
        assertEquals("按商品下单顺序排序", com.evvilio.zennedor.common.preference.CachePreference.INSTANCE.getSalesOrderSortType(null));
    }

    /**
     * Sales order detail: the sort picker (ListPickerDialog) open while the screen is rebuilt (a
     * rotation) does not come back without its entries; it is closed.
     */
    @Test
    public void sortPickerClosedWhenSalesOrderDetailRebuilt() throws Exception {
        signIn("13980000105");
        SalesOrderJobTest.seedSalesOrder("张三饭店", "白菜", 2000, 1000);
        start.act("tab:list_tab");
        SalesOrderJobTest.menu(start, "start_0564");
        start.act("row:rv_sales_historical_list=0");
        start.act("tap:show_sort_type_dialog_049b");
        start.find("text=按商品下单顺序排序");
        start.stack.peek().recreate();
        Start.settle(1000);
        assertEquals("SalesOrderDetailActivity", screen());
        assertEquals(null, start.shownDialog());
    }

    /**
     * Goods notes: a goods item's stored notes (少辣;不要葱) are offered whole in the note picker
     * (ListPickerDialog of GoodsDialogs.showNotePicker), and the one tapped is answered.
     */
    @Test
    public void goodsNotesOfferedWholeInNotePicker() throws Exception {
        signIn("13980000106");
        com.evvilio.network.api.bean.GoodsItem goods = new com.evvilio.network.api.bean.GoodsItem();
        goods.setNote("少辣;不要葱");
        List<String> picked = new java.util.ArrayList<>();
        app.util.GoodsDialogs.showNotePicker((com.evvilio.zennedor.common.base.BaseActivity) start.current(), goods, null, picked::add);
        start.act("wait:0");
        start.act("tap:text=不要葱");
        assertEquals("[不要葱]", picked.toString());
    }

    /** The goods names of the sales order detail's lines, in the order the screen lists them. */
    String lineNames() throws Exception {
        List<String> names = new java.util.ArrayList<>();
        for (Object item : (List<?>) Start.field(start.current(), "salesItemList")) {
            names.add(((com.evvilio.zennedor.model.SalesItem) item).itemNote.name);
        }
        return names.toString();
    }

    /** The prize id of the merchant's client card in the client quotation table mode (11). */
    static String quotationCardPid(String aid) throws Exception {
        for (JsonObject c : StockJobTest.<String>backendTable("clients").values()) {
            if (aid.equals(c.get("aid").getAsString()) && c.get("mch_mode").getAsInt() == 11) return c.get("prize_id").getAsString();
        }
        throw new AssertionError("no client quotation card");
    }

    /** The first line of the order's list of that name: its goods, and its amount under that field. */
    static void assertFirstLine(JsonObject order, String list, String goods, String field, int amount) {
        JsonObject line = order.getAsJsonArray(list).get(0).getAsJsonObject();
        assertEquals(goods, line.get("name").getAsString());
        assertEquals(amount, line.get(field).getAsInt());
    }

    /** The amount of the named entry of an order's item_send. */
    static int itemSend(JsonObject order, String name) {
        for (com.google.gson.JsonElement e : order.getAsJsonArray("item_send")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("price").getAsInt();
        }
        throw new AssertionError("no " + name + " in item_send");
    }
}
