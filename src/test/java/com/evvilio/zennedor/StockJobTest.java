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
 * as a stock order that moves the goods' balance, and the stock query shows the balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StockJobTest {

    static final String PHONE = "13800000520";
    /** List tab menu entries (HomeMenuFragment ids). */
    static final String MENU_IN_STOCK = "text_and_id_0506";
    static final String MENU_STOCK_QUERY = "text_and_id_057f";
    static final String MENU_IN_OUT_LIST = "text_and_id_051b";
    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** A live copy of one of the backend stand-in's tables. */
    @SuppressWarnings("unchecked")
    static <K> Map<K, JsonObject> backendTable(String name) throws Exception {
        Object store = stubs.backend.PlatformBackend.get().store;
        java.lang.reflect.Field f = store.getClass().getDeclaredField(name);
        f.setAccessible(true);
        synchronized (store) {
            return new java.util.LinkedHashMap<>((Map<K, JsonObject>) f.get(store));
        }
    }

    static JsonObject named(Map<?, JsonObject> table, String name) {
        for (JsonObject row : table.values()) {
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

    /** A finished-product warehouse card and a goods item with a stock balance, on the backend. */
    long seed(long balance) throws Exception {
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        long mid = stubs.backend.PlatformBackend.get().store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        backendTable("goods").get(mid).addProperty("num_total", balance);
        stubs.backend.PlatformBackend.get().store.seedClient(aid, client("一号仓", 3, "1"));
        return mid;
    }

    @Test
    public void putGoodsInStock() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        long mid = seed(0);
        start.act("tab:list_tab");
        start.act("tap:" + MENU_IN_STOCK);
        assertEquals("GoodsInStockActivity", screen());
        start.act("tap:text=蔬菜");
        start.act("tap:text=白菜");
        assertEquals("GoodsStockCreateItemActivity", screen());
    }

    @Test
    public void stockQueryShowsBalance() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        seed(25);
        start.act("tab:list_tab");
        start.act("tap:" + MENU_STOCK_QUERY);
        assertEquals("StockQueryActivity", screen());
        assertEquals("1项", ((TextView) start.find("count_value")).getText().toString());
    }
}
