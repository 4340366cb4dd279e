package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.backend.BackendStore;
import stubs.backend.PlatformBackend;

/**
 * File import entry points: a goods sheet (.xlsx) opened from another app (ACTION_VIEW) while
 * signed in is imported as goods of the shop; a supply-HK sheet picked on the shop tab becomes orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ExcelImportJobTest {

    @Test
    public void goodsSheetOpenedFromAnotherAppImportsGoods() throws Exception {
        Start start = Start.signedIn("13800006411", 1008, 30);
        android.app.Application app = RuntimeEnvironment.getApplication();
        File xlsx = new File(app.getFilesDir(), "商品表.xlsx");
        String[][] rows = {
                {"商品名称导入表"},
                {"商品名称", "商品ID", "一级分类", "单位"},
                {"红富士苹果", "101", "水果", "斤"},
                {"香蕉", "102", "水果", "斤"},
        };
        writeSheet(xlsx, rows);
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(xlsx), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                .setComponent(new ComponentName(app, "com.evvilio.zennedor.ui.activity.LoadExcelActivity"));
        allowAllFilesAccess();
        start.open(view);
        start.act("tap:button1"); // OK on the storage permission notice
        start.act("wait:1000");
        assertEquals(app.getString(R.string.common_import_goods_complete, 2), ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity", start.current().getClass().getSimpleName());
    }

    /** The user has given the app all-files access (the storage permission it asks for). */
    static void allowAllFilesAccess() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(
                "android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    /** Writes the rows, as text cells, to the first sheet of a new .xlsx workbook. */
    static void writeSheet(File xlsx, String[][] rows) throws java.io.IOException {
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            Sheet sheet = book.createSheet("Sheet1");
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            book.write(out);
        }
    }

    /**
     * Supply-HK mode (1101), shop tab → 导入整单: a weighing sheet (客户名称/商品名称/件数/数量) picked
     * from storage lists one order per client; confirming creates each client's sort order, a sort
     * line per piece carrying its share of the quantity.
     */
    @Test
    public void supplyHkSheetImportedAsWholeOrders() throws Exception {
        String[] pid = new String[1];
        Start start = PoultryBillingJobTest.signedInStaff("13979000001", 1101, aid -> {
            BackendStore store = PlatformBackend.get().store;
            store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
            pid[0] = store.seedClient(aid, "鲜果超市");
        });
        android.app.Application app = RuntimeEnvironment.getApplication();
        writeSheet(new File(android.os.Environment.getExternalStorageDirectory(), "供港码单.xlsx"), new String[][]{
                {"客户名称", "商品名称", "件数", "数量"},
                {"鲜果超市", "白菜", "2", "10"},
        });
        allowAllFilesAccess();
        start.act("tab:home_tab"); // the client list syncs the clients to the device
        start.act("tab:list_tab");
        start.act("tap:" + GoodsJobTest.MENU_GOODS); // and the goods list the goods
        start.act("back");
        start.act("tab:shop_tab");
        start.act("tap:text=" + app.getString(R.string.import_entire_order));
        start.act("tap:button1"); // OK on the storage permission notice
        start.act("row:0"); // 供港码单.xlsx, the one sheet in storage
        start.act("wait:1500");
        assertEquals("ImportEntireOrderActivity", start.current().getClass().getSimpleName());
        assertEquals("共1单", StockJobTest.text(start, "count_text"));
        start.act("tap:confirm_button");
        start.act("wait:1000");
        assertEquals("导入成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("MainActivity", start.current().getClass().getSimpleName());
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        List<JsonObject> orders = PlatformBackend.get().store.ordersOf(aid);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals(pid[0], order.get("pid").getAsString());
        assertEquals(6, order.get("order_type").getAsInt()); // a sort order
        assertEquals(com.evvilio.network.util.DateUtils.getTodayStartTime(), order.getAsJsonObject("delivery_time").get("time2").getAsLong());
        // 2 pieces of 10 斤: two lines of 5 斤, kept in grams
        com.google.gson.JsonArray lines = order.getAsJsonArray("sorted_list");
        assertEquals(2, lines.size());
        for (com.google.gson.JsonElement line : lines) {
            assertEquals("白菜", line.getAsJsonObject().get("name").getAsString());
            assertEquals(2500, line.getAsJsonObject().get("order_net").getAsInt());
        }
    }
}
