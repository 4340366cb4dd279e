package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Merchant / shop admin jobs from the "my" tab: a staff account, a warehouse and a department
 * created on their screens end up stored in the backend stand-in and listed; a department is
 * renamed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MerchantAdminJobTest {

    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** A table the backend stand-in keeps (e.g. staff, clients), read as it holds it. */
    @SuppressWarnings("unchecked")
    static Map<Object, JsonObject> backendTable(String name) throws Exception {
        java.lang.reflect.Field f = stubs.backend.BackendStore.class.getDeclaredField(name);
        f.setAccessible(true);
        Object store = stubs.backend.PlatformBackend.get().store;
        synchronized (store) {
            return new java.util.LinkedHashMap<>((Map<Object, JsonObject>) f.get(store));
        }
    }

    static JsonObject findRow(String table, String key, String value) throws Exception {
        for (JsonObject row : backendTable(table).values()) {
            if (row.has(key) && value.equals(row.get(key).getAsString())) return row;
        }
        return null;
    }

    @Test
    public void staffAccountCreatedOnStaffScreenIsStored() throws Exception {
        start = Start.signedIn("13800006001", 1008, 30);
        start.act("tab:function_tab");
        start.act("tap:text=Function name menu store setting");
        assertEquals("StaffAccountManagementActivity", screen());
        start.act("tap:base_account_lay");
        assertEquals("BaseAccountListActivity", screen());
        start.act("tap:add");
        assertEquals("CreateAccountActivity", screen());
        start.act("type:username=clerk2026a");
        start.act("type:password=pass2026b");
        start.act("type:name=王小二");
        start.act("tap:submit");
        JsonObject account = findRow("staff", "username", "clerk2026a");
        assertNotNull("account stored in the backend", account);
        assertEquals("王小二", account.get("name").getAsString());
    }

    @Test
    public void warehouseCreatedIsStoredAndListed() throws Exception {
        start = Start.signedIn("13800006002", 1008, 30);
        start.act("tab:function_tab");
        start.act("tap:text=Function name menu warehouse setting");
        assertEquals("WarehouseManageActivity", screen());
        start.act("tap:add");
        assertEquals("AddWarehouseManageActivity", screen());
        start.act("type:nameInput=冷库一号");
        start.act("type:mchSnInput=W01");
        start.act("tap:submitButton");
        JsonObject card = findRow("clients", "username", "冷库一号");
        assertNotNull("warehouse stored in the backend", card);
        assertEquals(3, card.get("mch_mode").getAsInt());
        assertEquals("WarehouseManageActivity", screen());
        start.find("text=冷库一号");
    }

    @Test
    public void departmentCreatedIsStoredAndListed() throws Exception {
        start = Start.signedIn("13800006003", 1008, 30);
        start.act("tab:function_tab");
        start.act("tap:text=Function name menu department setting");
        assertEquals("DepartmentManagementActivity", screen());
        start.act("tap:add");
        assertEquals("AddDepartmentManageActivity", screen());
        start.act("type:username=生鲜部");
        start.act("type:user_sn=D01");
        start.act("tap:type_layout");
        start.act("row:0");
        start.act("tap:confirm");
        JsonObject card = findRow("clients", "username", "生鲜部");
        assertNotNull("department stored in the backend", card);
        assertEquals(4, card.get("mch_mode").getAsInt());
        assertEquals("DepartmentManagementActivity", screen());
        start.find("text=生鲜部");
        // renamed through the row's two-field dialog
        start.act("tap:get_tag_033d");
        start.act("type:edt_sn1=蔬菜部");
        start.act("tap:btn_confirm");
        assertEquals("蔬菜部", backendTable("clients").get(card.get("pid").getAsString()).get("username").getAsString());
    }
}
