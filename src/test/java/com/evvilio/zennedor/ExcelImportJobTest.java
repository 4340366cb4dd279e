package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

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

/**
 * File import entry points: a goods sheet (.xlsx) opened from another app (ACTION_VIEW) while
 * signed in is imported as goods of the shop.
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
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(xlsx), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                .setComponent(new ComponentName(app, "com.evvilio.zennedor.ui.activity.LoadExcelActivity"));
        // the user has given the app all-files access (the storage permission it asks for)
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(
                "android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        start.open(view);
        start.act("tap:button1"); // OK on the storage permission notice
        start.act("wait:1000");
        assertEquals(app.getString(R.string.common_import_goods_complete, 2), ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity", start.current().getClass().getSimpleName());
    }
}
