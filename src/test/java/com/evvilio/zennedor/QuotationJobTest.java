package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Quotation jobs: a client taken into the client quotation tables (billing tab, AI quotation) gets a
 * card in that mode on the backend; the quotation list shows the merchant's quotation orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class QuotationJobTest {

    static final String PHONE = "13800000540";
    /** The sales quotation list entry of the list tab's menu (HomeMenuFragment). */
    static final String MENU_QUOTATIONS = "text_and_id_0559";
    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** Client quotation tables (billing tab, AI quotation): a client taken in gets a card in that mode (11). */
    @Test
    public void addClientToQuotationTables() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        start.act("tab:steward_tab");
        start.act("tap:text=Id ai quotation");
        assertEquals("ClientQuotationTableActivity", screen());
        start.act("tap:add");
        assertEquals("CheckedClientSureActivity", screen());
        start.act("tap:checkbox");
        start.act("tap:surebutton");
        JsonObject card = null;
        for (JsonObject c : StockJobTest.<String>backendTable("clients").values()) {
            if (aid.equals(c.get("aid").getAsString()) && "张记饭店".equals(c.get("username").getAsString())
                    && c.get("mch_mode").getAsInt() == 11) card = c;
        }
        assertNotNull("client quotation table card kept by the backend", card);
    }

    /** Sales quotation list (list tab): the merchant's quotation order (type 23) is listed and opens. */
    @Test
    public void quotationListShowsOrders() throws Exception {
        start = Start.signedIn("13800000541", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        String pid = stubs.backend.PlatformBackend.get().store.seedClient(aid, StockJobTest.client("张记饭店", 1, null));
        JsonObject order = new JsonObject();
        order.addProperty("order_type", 23);
        order.addProperty("order_status", 1);
        order.addProperty("pid", pid);
        order.addProperty("pid_name", "张记饭店");
        order.addProperty("finish_time", System.currentTimeMillis() / 1000);
        stubs.backend.PlatformBackend.get().store.seedOrder(aid, order);
        start.act("tab:list_tab");
        start.act("tap:" + MENU_QUOTATIONS);
        assertEquals("QuotationListActivity", screen());
        start.act("tap:order_item_panel");
        assertEquals("QuotationOrderDetailActivity", screen());
    }
}
