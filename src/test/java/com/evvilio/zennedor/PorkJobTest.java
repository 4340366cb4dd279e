package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.PlatformBackend;

/** Pork wholesale (猪肉批发, mode 1105) jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PorkJobTest {

    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /**
     * Additional order (加单) of a pork merchant: from a sort order's detail (print center), a goods
     * is billed through the pork billing item editor (3 斤 at 2.5 元 a 斤, note 切块); the order
     * modification reaches the backend as an added line with that amount, price and note.
     */
    @Test
    public void additionalOrderBillsPorkItemWithNote() throws Exception {
        start = PoultryBillingJobTest.signedInStaff("13941000001", 1105, aid -> { });
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000);
        start.act("tab:steward_tab");
        start.act("tap:text=Print center");
        start.act("tap:tab_sales_order");
        SalesOrderJobTest.menu(start, "order_item");
        assertEquals("SalesOrderDetailActivity", screen());
        SalesOrderJobTest.moreMenu(start, "permission_check_04a8");
        assertEquals("AdditionalOrderActivity", screen());
        start.act("tap:text=蔬菜");
        start.act("tap:layout_main_order_record");
        assertEquals("PorkBatchBillingCreateItemActivity", screen());
        android.widget.EditText amount = ((com.evvilio.zennedor.ui.widget.TagEditText) start.find("amountInput")).getEditText();
        start.type(amount, "0");
        assertFalse("no item of nothing", start.find("btn_ok").isEnabled());
        start.type(amount, "3");
        assertTrue(start.find("btn_ok").isEnabled());
        start.type(((com.evvilio.zennedor.ui.widget.TagEditText) start.find("price_input")).getEditText(), "2.5");
        start.act("type:note_input=切块");
        start.act("tap:btn_ok");
        assertEquals("AdditionalOrderActivity", screen());
        assertEquals("3斤/1件", SalesOrderJobTest.text(start, "tag"));
        start.act("tap:submitButton");
        start.act("tap:dialog_ok_btn");
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject order = null;
        for (JsonObject o : PlatformBackend.get().store.ordersOf(aid)) {
            if (o.get("order_type").getAsInt() == 6) order = o;
        }
        assertNotNull("sort order kept by the backend", order);
        JsonObject line = order.getAsJsonArray("sorted_list").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        // 3 斤 in grams, 2.5 元 a 斤 in the app's money unit, the note as typed, an added line
        assertEquals(1500, line.get("order_net").getAsInt());
        assertEquals(250, line.get("uprice").getAsInt());
        assertEquals("切块", line.get("note3").getAsString());
        assertEquals(1, line.get("op_type").getAsInt());
    }
}
