package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.NetworkPrinterInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import app.util.OrderDisplayHelper;
import stubs.backend.PlatformBackend;
import stubs.devices.NetworkPrinterStandIn;

/**
 * Label and print-center jobs: the label list shows the merchant's labels and saves an edited
 * one; the print center prints a synced order to the network printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PrintingJobTest {

    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        java.lang.reflect.Method m = target.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(target, args);
    }

    /**
     * The client list's filter drawer shows the merchant's client labels and opens the label
     * list, where a label is renamed and saved (after the confirm dialog) to the backend.
     */
    @Test
    public void labelRenamedFromClientFilterDrawerIsSaved() throws Exception {
        start = Start.signedIn("13800006301", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject label = new JsonObject();
        label.addProperty("name", "冷链客户");
        label.addProperty("type", 0);
        JsonArray rows = new JsonArray();
        rows.add(label);
        call(PlatformBackend.get().store, "addItems", new Class<?>[]{String.class, JsonArray.class}, aid, rows);
        start.act("tab:home_tab");
        start.act("tap:filter_btn");
        start.find("text=冷链客户");
        start.act("tap:tv_add_label");
        assertEquals("LabelListActivity", screen());
        start.act("tap:text=冷链客户");
        assertEquals("EditLabelActivity", screen());
        start.act("type:label_name_edit=冷链大客户");
        start.act("tap:save_btn");
        start.act("tap:dialog_ok_btn");
        assertEquals("LabelListActivity", screen());
        start.find("text=冷链大客户");
        JsonObject stored = MerchantAdminJobTest.findRow("items", "name", "冷链大客户");
        assertNotNull("label renamed in the backend", stored);
        assertEquals(aid, stored.get("aid").getAsString());
    }

    /**
     * A client's weighed (sort) order held by the backend is synced into the print center, which
     * prints it, after the unit is picked, on the network printer set in the printer settings.
     */
    @Test
    public void printCenterPrintsOrderOnNetworkPrinter() throws Exception {
        try (NetworkPrinterStandIn printer = new NetworkPrinterStandIn(0)) {
            start = Start.signedIn("13800006302", 1008);
            CachePreference.INSTANCE.setPrinterType(PrintShapeType.Document.name(), PrinterType.NetWork.getValue());
            OrderDisplayHelper.saveNetworkPrinterInfo("default_network_printer", new NetworkPrinterInfo(printer.host(), printer.port()));
            CachePreference.INSTANCE.setPrintPaperWidth(PaperFormat.MM241ONE.getValue());
            String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
            JsonObject client = new JsonObject();
            client.addProperty("username", "鲜果超市");
            client.addProperty("mch_id", PlatformPreference.INSTANCE.getSubShopInfo().mch_id);
            client.addProperty("mch_mode", 0);
            client.addProperty("card_status", 1);
            JsonArray clients = new JsonArray();
            clients.add(client);
            java.util.List<?> cards = (java.util.List<?>) call(PlatformBackend.get().store, "addClients",
                    new Class<?>[]{String.class, JsonArray.class}, aid, clients);
            JsonObject order = new JsonObject();
            order.add("pid", ((JsonObject) cards.get(0)).get("pid"));
            order.addProperty("aid", aid);
            order.addProperty("mch_id", PlatformPreference.INSTANCE.getSubShopInfo().mch_id);
            order.addProperty("order_type", 6);
            order.addProperty("order_status", 1);
            order.addProperty("name", "鲜果超市");
            JsonObject delivery = new JsonObject();
            delivery.addProperty("time1", System.currentTimeMillis() / 1000);
            order.add("delivery_time", delivery);
            order.addProperty("finish_time", System.currentTimeMillis() / 1000);
            JsonObject stored = (JsonObject) call(PlatformBackend.get().store, "createOrder", new Class<?>[]{String.class, JsonObject.class},
                    PlatformPreference.INSTANCE.getUserId(), order);
            JsonObject line = new JsonObject();
            line.addProperty("name", "红富士苹果");
            line.addProperty("unit", "斤");
            line.addProperty("num", 3000);
            line.addProperty("order_net", 3000);
            line.addProperty("actual_net", 3000);
            line.addProperty("uprice", 450);
            line.addProperty("amount", 1350);
            line.addProperty("pid", ((JsonObject) cards.get(0)).get("pid").getAsString());
            JsonArray lines = new JsonArray();
            lines.add(line);
            line.add("oid", stored.get("order_id"));
            line.add("order_no", stored.get("order_no"));
            line.addProperty("mch_id", PlatformPreference.INSTANCE.getSubShopInfo().mch_id);
            call(PlatformBackend.get().store, "upsertSorted", new Class<?>[]{String.class, JsonArray.class}, aid, lines);
            start.act("tab:steward_tab");
            start.act("tap:text=Id print center");
            assertEquals("PrintCenterActivity", screen());
            start.act("tap:tab_sales_order");
            start.find("text=鲜果超市");
            start.act("tap:print_button");
            start.act("row:0");
            byte[] job = printer.awaitJob(1, 5, TimeUnit.SECONDS);
            assertNotNull("a job reached the printer", job);
            String text = new String(job, Charset.forName("GBK"));
            assertTrue("client on the slip", text.contains("鲜果超市"));
            assertTrue("goods on the slip", text.contains("红富士苹果"));
        }
    }
}
