package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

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
}
