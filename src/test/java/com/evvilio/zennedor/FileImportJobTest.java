package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File import entry points: a CSV order file opened from another app (ACTION_VIEW) while signed
 * in reaches the AI document parse page with that file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FileImportJobTest {

    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    @Test
    public void csvOpenedFromAnotherAppReachesDocumentParse() throws Exception {
        start = Start.signedIn("13800006401", 1008, 30);
        android.app.Application app = RuntimeEnvironment.getApplication();
        File csv = new File(app.getFilesDir(), "鲜果超市订单.csv");
        Files.write(csv.toPath(), "客户,商品,数量\n鲜果超市,红富士苹果,3\n".getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(csv), "text/csv")
                .setComponent(new ComponentName(app, "com.evvilio.zennedor.ui.activity.LoadCsvActivity"));
        // the user has given the app all-files access (the storage permission it asks for)
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(
                "android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        start.open(view);
        start.act("tap:button1"); // OK on the storage permission notice
        assertEquals("DocumentAiParseTextActivity", screen());
        String fileName = ((TextView) start.find("filename")).getText().toString();
        assertTrue(fileName, fileName.contains("鲜果超市订单.csv"));
    }

    /**
     * Batch export of sort data (批量导出) from the data import/export screen: a client's sort order
     * of today, picked by client, billing dates and unit (斤), is written to an Excel sheet, its
     * quantity in 斤.
     */
    @Test
    public void sortDataOfPickedClientBatchExportedToExcel() throws Exception {
        start = Start.signedIn("13951000002", 1008);
        ReportJobTest.clearExports("批量分拣数据_");
        JsonObject order = PrintingJobTest.seedSortOrder("鲜果超市", "红富士苹果");
        start.act("tab:shop_tab");
        start.act("tap:text=Label search");
        assertEquals("DataImportExportActivity", screen());
        start.act("tap:btnBatchExportSortData");
        assertEquals("BatchExportSortDataActivity", screen());
        start.act("tap:customer");
        assertEquals("CheckedClientActivity", screen());
        start.act("tap:checkbox");
        start.act("tap:confirm_button");
        assertEquals("鲜果超市", ((TextView) start.find("customerName")).getText().toString());
        start.act("tap:text=斤");
        ReportJobTest.pickTodayAt(start, "startContainer", 0, 0);
        ReportJobTest.pickTodayAt(start, "endContainer", 23, 59);
        start.act("tap:export");
        start.act("tap:button1");
        String sheet = ReportJobTest.exportedSheet("批量分拣数据_");
        System.out.println("SHEET " + sheet);
        assertTrue(sheet, sheet.contains("单据日期|客户编号|商品编号|数量|仓库|\n"));
        // the one sort line of 3000 g, in 斤, dated by the order's billing day
        String day = new java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA).format(new java.util.Date(order.get("finish_time").getAsLong() * 1000));
        assertTrue(sheet, sheet.contains("\n" + day + "|||6|"));
    }
}
