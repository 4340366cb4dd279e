/*
 * Gives BasePrinter the settings for 58 mm paper. The printable width defaults to 380 dots unless
 * the three-argument constructor sets it. Mode 1 gets 15 characters per line and any other mode
 * 31, which are half and all of maxCharsPerLine, less one.
 */
package app.print.escpos;

import java.io.IOException;

/**
 * Printer58
 * 58mm 打印机实现，基于 {@link BasePrinter}。
 */
public class Printer58 extends BasePrinter {
    public static final int PAPER_WIDTH_MM = 58;
    public static final int PRINT_WIDTH_DOTS = 380;
    /**
     * Assigned only after super() returns, so a getPrintWidth call from inside BasePrinter's
     * constructor would see 0.
     */
    public int printWidth = PRINT_WIDTH_DOTS; //可打印宽度

    @Override
    protected int getPrintWidth() {
        return printWidth;
    }

    public Printer58() throws IOException {
        super();
    }

    public Printer58(int printMode) throws IOException {
        super(printMode);
    }

    public Printer58(int printMode, int printWidth) throws IOException {
        super(printMode);
        this.printWidth = printWidth;
    }

    /**
     * 每行显示的字符数
     *
     */
    @Override
    protected int charsPerLine(int mode) {
        if (mode != 1) {
            return 31;
        }
        return 15;
    }

    @Override
    protected int maxCharsPerLine() {
        return 32;
    }

}
