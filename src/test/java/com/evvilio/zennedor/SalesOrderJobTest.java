package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;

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

    /**
     * Taps the shown view of that id that has a click listener: menu entries carry their entry's
     * id, and generated layouts also hold plain views of the same id ahead of them.
     */
    static void menu(Start start, String idName) throws Exception {
        View item = clickable(start.current().getWindow().getDecorView(), idName);
        if (item == null) throw new AssertionError("no menu entry " + idName);
        item.performClick();
        start.act("wait:0");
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
        menu(start, "text_and_id_0523");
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
        start.act("tab:list_tab");
        menu(start, "start_0564");
        start.act("row:rv_sales_historical_list=0");
        assertEquals("SalesOrderDetailActivity", screen(start));
        menu(start, "text_and_id_0533");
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
        ((android.widget.EditText) start.find("search_bar")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        start.act("wait:0");
        assertEquals("李四餐馆", text(start, "name"));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) start.find("recycler_view")).getAdapter().getItemCount());
        start.act("row:recycler_view=0");
        assertEquals("SalesOrderDetailActivity", screen(start));
    }

    static String text(Start start, String idName) {
        return ((android.widget.TextView) start.find(idName)).getText().toString();
    }
}
