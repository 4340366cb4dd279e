package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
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
 * Sales orders (history, detail, invalidate, pending, not sorted): orders seeded on the backend
 * stand-in come down through the app's order sync into the lists the home menu opens.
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

    /** Taps the home-menu entry of that id (the menu items carry their entry's id). */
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

    static void dumpLists(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) v;
            System.out.println("G3 list " + Start.idName(v) + " shown=" + v.isShown() + " count=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + rv.getChildCount() + " h=" + rv.getHeight() + " parent=" + rv.getParent());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dumpLists(((ViewGroup) v).getChildAt(i));
    }

    String screen(Start start) {
        return start.current().getClass().getSimpleName();
    }

    @Test
    public void historyListsSeededOrderAndOpensDetail() throws Exception {
        Start start = Start.signedIn(PHONE, 1008);
        seedSalesOrder("张三饭店", "白菜", 5000, 2500);
        start.act("tab:list_tab");
        menu(start, "start_0564");
        assertEquals("SalesHistoricalActivity", screen(start));
        System.out.println("G3 orders " + com.evvilio.zennedor.common.helper.DaoHelper.getInstance().getOrderRecordDao().loadAll().size()
                + " cards " + com.evvilio.zennedor.common.helper.DaoHelper.getInstance().getConsumptionDetailDao().loadAll().size());
        for (com.evvilio.network.api.bean.OrderRecord r : com.evvilio.zennedor.common.helper.DaoHelper.getInstance().getOrderRecordDao().loadAll())
            System.out.println("G3 order " + new com.google.gson.Gson().toJson(r));
        dumpLists(start.current().getWindow().getDecorView());
        start.act("row:rv_sales_historical_list=1");
        start.act("wait:0");
    }
}
