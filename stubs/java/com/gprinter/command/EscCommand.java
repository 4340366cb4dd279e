// Stand-in for the Gprinter printer SDK's com.gprinter.command.EscCommand (vendor SDK, not
// served): builds ESC/POS receipt commands into a byte vector; members the app calls only.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {

    public enum ENABLE {
        OFF(0), ON(1);
        private final int value;
        ENABLE(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);
        private final int value;
        JUSTIFICATION(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum WIDTH_ZOOM {
        MUL_1(0x00), MUL_2(0x10), MUL_3(0x20), MUL_4(0x30);
        private final int value;
        WIDTH_ZOOM(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum HEIGHT_ZOOM {
        MUL_1(0x00), MUL_2(0x01), MUL_3(0x02), MUL_4(0x03);
        private final int value;
        HEIGHT_ZOOM(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 0x61, justification.getValue());
    }

    public void addText(String text) {
        for (byte b : text.getBytes(Charset.forName("GB18030"))) {
            command.add(b);
        }
    }

    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        add(0x1D, 0x21, width.getValue() | height.getValue());
    }

    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    public void addCutPaper() {
        add(0x1D, 0x56, 0x00);
    }

    /**
     * ESC p: a pulse on the cash-drawer pin.
     */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte onTime, byte offTime) {
        add(0x1B, 0x70, foot.getValue(), onTime & 0xFF, offTime & 0xFF);
    }

    /**
     * GS v 0: the bitmap, scaled to width dots, as a black-and-white raster.
     */
    public void addRastBitImage(Bitmap bitmap, int width, int mode) {
        int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), false);
        int bytesPerRow = (width + 7) / 8;
        int rows = scaled.getHeight();
        add(0x1D, 0x76, 0x30, mode & 0xFF, bytesPerRow & 0xFF, (bytesPerRow >> 8) & 0xFF, rows & 0xFF, (rows >> 8) & 0xFF);
        for (int y = 0; y < rows; y++) {
            for (int xb = 0; xb < bytesPerRow; xb++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width) {
                        int pixel = scaled.getPixel(x, y);
                        int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                        if (Color.alpha(pixel) > 127 && gray < 128) {
                            value |= 0x80 >> bit;
                        }
                    }
                }
                command.add((byte) value);
            }
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
