package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

    static final String PHONE = "13800000520";
    /** List tab menu entries (HomeMenuFragment ids). */
    static final String MENU_IN_STOCK = "text_and_id_0506";
    static final String MENU_STOCK_QUERY = "text_and_id_057f";
    static final String MENU_OUT_STOCK = "text_and_id_050a";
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
    long seed() throws Exception {
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        long mid = stubs.backend.PlatformBackend.get().store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        stubs.backend.PlatformBackend.get().store.seedClient(aid, client("一号仓", 3, "1"));
        return mid;
    }

    /**
     * In-stock, stock query and out-stock jobs: 10 斤 at 2.5 make a 25 yuan line of a stock-in
     * order on the backend, the query shows them, and 4 斤 taken out make a stock-out order.
     */
    @Test
    public void putGoodsInStockQueryAndTakeOut() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        seed();
        start.act("tab:list_tab");
        start.act("tap:" + MENU_IN_STOCK);
        assertEquals("GoodsInStockActivity", screen());
        assertEquals("一号仓", ((TextView) start.find("unit_text")).getText().toString());
        start.act("tap:text=蔬菜");
        start.act("tap:text=白菜");
        assertEquals("GoodsStockCreateItemActivity", screen());
        start.act("type:edit_text=10");
        start.act("type:price_edit_0c51=2.5");
        assertEquals("25", ((TextView) start.find("total_edit_0b46")).getText().toString());
        start.act("tap:confirm");
        assertEquals("GoodsInStockActivity", screen());
        assertEquals("1", ((TextView) start.find("total_text")).getText().toString());
        start.act("tap:filter_text");
        start.act("row:0");
        start.act("tap:save_button");
        start.act("tap:dialog_ok_btn");

        JsonObject order = null;
        for (JsonObject o : StockJobTest.<String>backendTable("orders").values()) {
            if (aid.equals(o.get("aid").getAsString()) && o.has("order_type") && o.get("order_type").getAsInt() == 44) order = o;
        }
        assertNotNull("stock-in order kept by the backend", order);
        JsonObject line = order.getAsJsonArray("sorted_list").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        assertEquals(2500, line.get("amount").getAsInt());
        assertEquals("一号仓", line.get("pid_name").getAsString());

        start.act("back");
        start.act("tap:" + MENU_STOCK_QUERY);
        assertEquals("StockQueryActivity", screen());
        assertEquals("1项", ((TextView) start.find("count_value")).getText().toString());
        assertEquals("10斤", ((TextView) start.find("amount_value")).getText().toString());
        assertEquals("25元", ((TextView) start.find("value_value")).getText().toString());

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
        JsonObject out = null;
        for (JsonObject o : StockJobTest.<String>backendTable("orders").values()) {
            if (aid.equals(o.get("aid").getAsString()) && o.has("order_type") && o.get("order_type").getAsInt() == 43) out = o;
        }
        assertNotNull("stock-out order kept by the backend", out);
        JsonObject outLine = out.getAsJsonArray("sorted_list").get(0).getAsJsonObject();
        assertEquals("白菜", outLine.get("name").getAsString());
        // 4 of the 10 斤 (2000 of 5000 net units) take 4/10 of the 25 yuan: 10 yuan out
        assertEquals(-2000, outLine.get("actual_net").getAsInt());
        assertEquals(-1000, outLine.get("amount").getAsInt());
    }
}
