/*
 * Runs one Robolectric end-to-end test. A signed-in merchant points its document printer at the
 * LAN print service, using the host and port of the test backend's base URL. It then prints the
 * first sales order from the print center and checks the print job the backend recorded. The
 * backend store is shared with the app's threads, so every read of its print list holds the
 * store's lock.
 */
package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.network.param.PaperFormat;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubs.backend.PlatformBackend;

/**
 * The document printer set to the LAN print service in the order printer settings (type, 241 mm
 * paper, the service's address): the print center renders a client's order and uploads it to the
 * service, which receives the image with the paper type of the chosen width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LanPrintJobTest {

    @Test
    public void printCenterUploadsOrderToLanPrintService() throws Exception {
        Start start = Start.signedIn("13908000001", 1008);
        // The service address is the test backend's own base URL, so the typed host and port route
        // the upload back to it.
        URI service = URI.create(PlatformBackend.get().baseUrl());
        PrintingJobTest.seedSortOrder("鲜果超市", "红富士苹果");
        PrintingJobTest.openOrderPrinterSetting(start);
        assertEquals("OrderPrinterSettingActivity", start.current().getClass().getSimpleName());
        PrintingJobTest.pickDocumentPrinter(start, PrinterType.LocalPrintService, PaperFormat.MM241ONE);
        start.act("tap:row_local_print_service");
        start.act("type:ip_et=" + service.getHost());
        start.act("type:port_et=" + service.getPort());
        start.act("tap:ok_btn");
        // Two back taps leave the setting screens before the print center opens.
        start.act("tap:ibtn_back");
        start.act("tap:ibtn_back");
        PrintingJobTest.openPrintCenterSales(start);
        start.find("text=鲜果超市");
        PrintingJobTest.printFirstOrder(start);
        List<JsonObject> prints = PlatformBackend.get().store.localPrints;
        // Polls for up to 10 s, checking every 100 ms, because the upload lands on another thread;
        // the loop breaks as soon as one job is recorded.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            synchronized (PlatformBackend.get().store) {
                if (!prints.isEmpty()) break;
            }
            Thread.sleep(100);
        }
        List<JsonObject> got;
        synchronized (PlatformBackend.get().store) {
            // Copies the list under the lock so the assertions never read a list that is still
            // being appended to.
            got = new ArrayList<>(prints);
        }
        assertFalse("the order reached the LAN print service", got.isEmpty());
        JsonObject file = got.get(0);
        // paperType is read as a string, so the expected paper type is compared in its
        // String.valueOf form.
        assertEquals(String.valueOf(PaperFormat.MM241ONE.getLocalPrintServicePaperType()), file.get("paperType").getAsString());
        // The file field holds the rendered page in Base64; it must decode to at least one byte.
        byte[] bytes = Base64.getDecoder().decode(file.get("file").getAsString());
        assertTrue("a rendered page", bytes.length > 0);
        assertFalse("named", file.get("name").getAsString().isEmpty());
    }
}
