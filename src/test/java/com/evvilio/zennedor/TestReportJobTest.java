/*
 * Drives the app under Robolectric from sign-in to the test-report screen and checks what that
 * screen prefills. A poultry staff account (1100) is seeded with one goods, one client, a sales
 * order for that client and a report order. The test opens the order from the sales history and
 * reaches the report screen through the detail's more menu. The screen() and text() helpers read
 * the current activity name and a TextView's text from the shared Start driver.
 */
package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStore;
import stubs.backend.PlatformBackend;

/** Pesticide-residue test reports (检测报告), for a poultry (1100) merchant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TestReportJobTest {

    static final String PHONE = "13800000013";
    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /**
     * Casts the found view to TextView, so an id naming any other kind of view throws
     * ClassCastException.
     */
    String text(String idName) {
        return ((TextView) start.find(idName)).getText().toString();
    }

    /** A valid test report order (type 31) of one goods, as its checkout posts it. */
    static JsonObject reportOrder(long gid, String goods) {
        JsonObject o = new JsonObject();
        // Order type 31 marks a report order, which is the stored order the report screen prefills
        // from.
        o.addProperty("order_type", 31);
        o.addProperty("order_status", 1);
        // content, note1, note2, name and address reappear as the report name, detection method,
        // test project, test unit and inspector fields asserted below.
        o.addProperty("content", "农残快检报告");
        o.addProperty("note1", "酶抑制率法");
        o.addProperty("note2", "有机磷");
        o.addProperty("name", "检测站");
        o.addProperty("address", "李四");
        // finish_time is in seconds, so the milliseconds clock is divided by 1000.
        o.addProperty("finish_time", System.currentTimeMillis() / 1000);
        JsonArray notes = new JsonArray();
        JsonObject note = new JsonObject();
        note.addProperty("gid", gid);
        note.addProperty("name", goods);
        notes.add(note);
        o.add("item_note", notes);
        return o;
    }

    /**
     * Report job: from a sales order's detail, a test report is generated: it is prefilled from
     * the newest stored report order (name, method, project, unit, inspector) for the order's
     * client.
     */
    @Test
    public void salesOrderReportIsPrefilledFromNewestReport() throws Exception {
        start = PoultryBillingJobTest.signedInStaff(PHONE, 1100, aid -> {
            BackendStore store = PlatformBackend.get().store;
            // The returned goods id goes into the report order's item_note, so both orders refer
            // to the same goods.
            long gid = store.seedGoods(aid, "鸡类", "三黄鸡", "斤", 12.5);
            JsonObject card = new JsonObject();
            card.addProperty("username", "张三饭店");
            card.addProperty("card_status", 1);
            String pid = store.seedClient(aid, card);
            store.seedOrder(aid, SalesOrderJobTest.salesOrder(pid, "张三饭店", "三黄鸡", 2000, 2500));
            store.seedOrder(aid, reportOrder(gid, "三黄鸡"));
        });
        start.act("tab:list_tab");
        SalesOrderJobTest.menu(start, "start_0564");
        assertEquals("SalesHistoricalActivity", screen());
        // Row 0 is the only sales order seeded for this account.
        start.act("row:rv_sales_historical_list=0");
        assertEquals("SalesOrderDetailActivity", screen());
        SalesOrderJobTest.moreMenu(start, "get_aid_04ff");
        assertEquals("GeneratePrTestReportActivity", screen());
        assertEquals("农残快检报告", text("report_name_edit"));
        assertEquals("酶抑制率法", text("detection_method_edit"));
        // The client name comes from the seeded client and its sales order, which the report order
        // does not carry.
        assertEquals("张三饭店", text("client_name_edit"));
        assertEquals("有机磷", text("test_project_edit"));
        assertEquals("检测站", text("test_unit_edit"));
        assertEquals("李四", text("inspector_edit"));
    }
}
