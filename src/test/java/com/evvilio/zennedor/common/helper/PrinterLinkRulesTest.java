/*
 * Exercises the stream-level print methods of BluetoothReceiptPrinterHelper and BluetoothHelper
 * against in-memory and failing OutputStreams, and UsbPrinterManager2's private splitTextByWidth
 * through reflection. The receipt checks cover which bytes are written, which consumer hears of a
 * print, and that a failed write returns false with nothing reported. The split check pins how a
 * label line wraps by GBK byte width.
 */
package com.evvilio.zennedor.common.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvilio.zennedor.model.PrintContentParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules the device print jobs rest on: what the Bluetooth links write and report as printed, and
 * how a label's text line is wrapped to the label width.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterLinkRulesTest {

    @Test
    public void writtenReceiptIsReportedByItsIdListElseByItsOrderId() {
        PrintContentParam param = new PrintContentParam();
        param.dataBuffer = new byte[]{0x1b, 0x40, 'A', '\n'};
        param.orderId = "SO-1";
        List<Object> reported = new ArrayList<>();
        // Both consumers add to the same list, so the list shows which one fired and with what
        // value.
        param.consumer = reported::add;
        param.longIdListConsumer = reported::add;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        assertTrue(BluetoothReceiptPrinterHelper.print(out, param));
        assertArrayEquals(new byte[]{0x1b, 0x40, 'A', '\n'}, out.toByteArray());
        // Without longIdList only the order id is reported, once, and the bytes are written
        // unchanged.
        assertEquals(Arrays.asList("SO-1"), reported);

        // the sort ids, when given, are reported instead of the order id
        reported.clear();
        param.longIdList = Arrays.asList(7L, 8L);
        assertTrue(BluetoothReceiptPrinterHelper.print(new ByteArrayOutputStream(), param));
        // The single entry is the id list itself, and the order id is no longer reported.
        assertEquals(Arrays.asList(Arrays.asList(7L, 8L)), reported);
    }

    @Test
    public void failedWriteIsNotReportedAsPrinted() {
        PrintContentParam param = new PrintContentParam();
        param.dataBuffer = new byte[]{0x1b, 0x40};
        param.orderId = "SO-2";
        List<String> printed = new ArrayList<>();
        param.consumer = printed::add;
        // Every write throws IOException, as a closed socket would.
        OutputStream broken = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("socket closed");
            }
        };

        // Both helpers return false on the failing stream.
        assertFalse(BluetoothHelper.print(broken, param));
        assertFalse(BluetoothReceiptPrinterHelper.print(broken, param));
        // Neither failed write reports the order as printed.
        assertTrue(printed.isEmpty());
    }

    @Test
    public void documentJobWithoutBufferSendsNothing() throws IOException {
        PrintContentParam param = new PrintContentParam();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With no buffer set, sendData returns false and writes zero bytes.
        assertFalse(BluetoothHelper.sendData(out, param));
        assertEquals(0, out.size());
    }

    /** A label line never gets wider than the label: a character that does not fit opens the next line. */
    @Test
    @SuppressWarnings("unchecked")
    public void labelTextWrapsWithinTheWidthInGbkBytes() throws Exception {
        // The method is private, so it is reached by reflection and called on the singleton.
        java.lang.reflect.Method split = UsbPrinterManager2.class.getDeclaredMethod("splitTextByWidth", String.class, int.class);
        split.setAccessible(true);
        UsbPrinterManager2 manager = UsbPrinterManager2.getInstance();

        // Traced with width 4: "a" is 1 GBK byte and 红 is 2, for 3; adding 富 would make 5, so 富
        // opens a new line; 富士 is 4; 苹 is 2 and ends the text.
        List<String> lines = (List<String>) split.invoke(manager, "a红富士苹", 4);
        assertEquals(Arrays.asList("a红", "富士", "苹"), lines);
        for (String line : lines) {
            assertTrue(line, line.getBytes(Charset.forName("GBK")).length <= 4);
        }
        // ASCII counts one byte per character, so width 2 splits "abcd" into "ab" and "cd".
        assertEquals(Arrays.asList("ab", "cd"), split.invoke(manager, "abcd", 2));
        // Empty text yields no lines at all, not one empty line.
        assertTrue(((List<String>) split.invoke(manager, "", 4)).isEmpty());
    }
}
