/*
 * Builds an ESC/POS byte stream for a receipt printer in one in-memory buffer. The constructor
 * writes the printer-initialize command first, then text (as GBK), raw commands, font size,
 * alignment, bitmaps and cuts are appended in call order. Subclasses supply the width figures, and
 * the divider length follows the print mode fixed at construction. flushBuffer hands over the
 * bytes and empties the buffer, while getBuffer only copies them.
 */
package app.print.escpos;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * BasePrinter
 * ESC/POS 小票打印机：把文字、图片和指令写进缓冲区，由 {@link Printer58} / {@link Printer80} 给出纸宽。
 */
public abstract class BasePrinter {
    private static final String CHARSET = "gbk";

    protected final int printMode;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public BasePrinter() throws IOException {
        this(0);
    }

    public BasePrinter(int printMode) throws IOException {
        this.printMode = printMode;
        // Only the constructor writes this, so bytes from a second flush carry no initialize
        // command.
        buffer.write(EscPosCommands.initializePrinter());
    }

    protected abstract int getPrintWidth();

    protected abstract int charsPerLine(int mode);

    protected abstract int maxCharsPerLine();

    public void print(String text) throws IOException {
        buffer.write(text.getBytes(CHARSET));
    }

    public void print(byte[] command) throws IOException {
        buffer.write(command);
    }

    /**
     * 设置字号 (GS ! n)
     */
    public void print(int fontSize) throws IOException {
        buffer.write(EscPosCommands.setCharSize(fontSize));
    }

    public void print(Bitmap bitmap) throws IOException {
        buffer.write(EscPosCommands.bitmapToBytes(bitmap));
    }

    public void alignLeft() throws IOException {
        buffer.write(EscPosCommands.alignLeft());
    }

    public void alignCenter() throws IOException {
        buffer.write(EscPosCommands.alignCenter());
    }

    public void cut() throws IOException {
        buffer.write(EscPosCommands.fullCut());
    }

    public String getDividerLine() {
        StringBuilder sb = new StringBuilder();
        // Writes one dash per character column, so a charsPerLine result of 32 gives a 32-dash
        // line.
        for (int i = 0; i < charsPerLine(printMode); i++) {
            sb.append('-');
        }
        return sb.toString();
    }

    /**
     * 图片按块分割，每块一条指令；图片无法转换时返回 null。
     */
    public ArrayList<byte[]> splitBuffer(Bitmap bitmap) {
        return EscPosCommands.bitmapToBlocks(bitmap, 255);
    }

    /**
     * 取出目前缓冲的字节并清空缓冲区。
     */
    public byte[] flushBuffer() {
        byte[] data = buffer.toByteArray();
        // Resetting after copying means the next flush returns only bytes written after this call.
        buffer.reset();
        return data;
    }

    public byte[] getBuffer() {
        return buffer.toByteArray();
    }
}
