package com.evvilio.common.label.printer;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The label job as UsbPrinterManager2 runs it for an SNBC printer: size, darkness, bitmap, copies.
 */
@RunWith(RobolectricTestRunner.class)
public class SnbcPrinterTest {

    private static byte[] labelBytes(Bitmap label) {
        SnbcPrinter printer = new SnbcPrinter();
        printer.setLabelSize(400, 300);
        printer.setDarkness(30);
        printer.printBitmap(0, 0, label);
        printer.setCopies(2);
        return printer.toByteArray();
    }

    private static byte[] expected(byte[] row0, byte[] row1) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String head = "\u0002N\r\n" + "\u0002Kw0400\r\n\u0002c0300\r\n\u0002L\r\n" + "A2\r\n" + "H30\r\n"
                + "\u000168\r\n" + "1Y1100100000000\r";
        out.writeBytes(head.getBytes(StandardCharsets.US_ASCII));
        // 8 px wide rounds up to 32 dots (4 bytes a row); 2 rows.
        out.writeBytes(new byte[]{32, 0, 2, 0});
        out.writeBytes(row0);
        out.writeBytes(row1);
        out.writeBytes("\r\n\u000272\r\nQ0002\r\nE\r\n".getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    @Test
    public void labelBitmapBecomesSnbcCommands() {
        Bitmap label = Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);
        label.setPixel(0, 0, Color.BLACK);
        label.setPixel(7, 1, Color.BLACK);

        assertArrayEquals(expected(new byte[]{(byte) 0x80, 0, 0, 0}, new byte[]{0x01, 0, 0, 0}), labelBytes(label));
    }

    @Test
    public void lightGreyStaysBlankDarkGreyPrints() {
        Bitmap label = Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);
        label.setPixel(0, 0, Color.rgb(130, 130, 130));
        label.setPixel(1, 0, Color.rgb(120, 120, 120));

        assertArrayEquals(expected(new byte[]{0x40, 0, 0, 0}, new byte[]{0, 0, 0, 0}), labelBytes(label));
    }
}
