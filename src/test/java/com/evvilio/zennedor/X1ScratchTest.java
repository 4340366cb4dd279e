package com.evvilio.zennedor;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class X1ScratchTest {
    @Test
    public void pdf() throws Exception {
        Start start = Start.signedIn("13800006412", 1008, 30);
        android.app.Application app = RuntimeEnvironment.getApplication();
        String aid = stubs.backend.PlatformBackend.get().store.seedMerchant("13800006412", "测试商户", 1008);
        PDFBoxResourceLoader.init(app);
        File pdf = new File(app.getFilesDir(), "order.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.newLineAtOffset(50, 700);
                cs.showText("Order No 123   Apple 3 kg");
                cs.endText();
            }
            doc.save(pdf);
        }
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(pdf), "application/pdf")
                .setComponent(new ComponentName(app, "com.evvilio.zennedor.ui.activity.LoadPdfActivity"));
        start.open(view);
        start.act("wait:1000");
        System.out.println("TOAST=" + ShadowToast.getTextOfLatestToast() + " SCREEN=" + start.current().getClass().getSimpleName());
    }
}
