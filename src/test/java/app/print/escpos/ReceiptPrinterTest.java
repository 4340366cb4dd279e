/*
 * Checks that the 58 mm ESC/POS printer builds its byte buffer in call order, that the cut
 * commands and the two barcode data forms have the expected bytes, and that the divider length
 * follows paper width and the constructor used.
 */
package app.print.escpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * An ESC/POS ticket as PmPrintReceipt builds it on 58 mm paper: font size, left align, a line, the
 * divider, a cut.
 */
public class ReceiptPrinterTest {

    @Test
    public void ticketOn58mmPaperBecomesEscPosBytes() throws Exception {
        Printer58 printer = new Printer58(255, 380);
        printer.print(1);
        printer.alignLeft();
        printer.print("合计 12.50\n");
        printer.print(printer.getDividerLine() + "\n");
        printer.cut();

        // The expected buffer is the command bytes for the size and left-align calls, then the
        // text and the divider in gbk, then the same four bytes fullCut returns, so cut() issues a
        // full cut.
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        want.writeBytes(new byte[]{0x1B, 0x40, 0x1D, 0x21, 0x11, 0x1B, 0x61, 0x00});
        want.writeBytes("合计 12.50\n".getBytes(Charset.forName("gbk")));
        // These 31 dashes match the divider length asserted for this constructor in the last test.
        want.writeBytes(("-------------------------------" + "\n").getBytes(Charset.forName("gbk")));
        want.writeBytes(new byte[]{0x1D, 0x56, 0x41, 0x00});
        assertArrayEquals(want.toByteArray(), printer.getBuffer());
    }

    @Test
    public void partialCutAndFullCutSendTheirOwnCutCommands() {
        assertArrayEquals(new byte[]{0x1D, 0x56, 0x42, 0x00}, EscPosCommands.partialCut());
        assertArrayEquals(new byte[]{0x1D, 0x56, 0x41, 0x00}, EscPosCommands.fullCut());
    }

    @Test
    public void barcodeDataEndsWithNulOrStartsWithItsLength() {
        // For Code39 the data is followed by a 0 byte; for Code128 a length byte (4, for the four
        // characters of {B12) comes before the data, with no terminator after it.
        assertArrayEquals(new byte[]{0x1D, 0x6B, 0x04, '1', '2', 0x00}, EscPosCommands.printBarcode(EscPosCommands.BarcodeType.typeCode39, "12"));
        assertArrayEquals(new byte[]{0x1D, 0x6B, 0x49, 0x04, '{', 'B', '1', '2'}, EscPosCommands.printBarcode(EscPosCommands.BarcodeType.typeCode128, "{B12"));
    }

    @Test
    public void dividerFollowsPaperWidthAndPrintMode() throws Exception {
        // The 80 mm printer gives 47 and 23 against 31 and 15 for 58 mm; at both widths the
        // one-argument constructor gives a divider about half as long.
        assertEquals(31, new Printer58(255, 380).getDividerLine().length());
        assertEquals(15, new Printer58(1).getDividerLine().length());
        assertEquals(47, new Printer80(255, 500).getDividerLine().length());
        assertEquals(23, new Printer80(1).getDividerLine().length());
    }
}
