/*
 * Gives BasePrinter the settings for 80 mm paper. The printable width defaults to 500 dots unless
 * the three-argument constructor sets it. Mode 1 gets 23 characters per line and any other mode
 * 47, which are half and all of maxCharsPerLine, less one.
 */
package app.print.escpos;

import java.io.IOException;

/**
 * Printer80
 * 80mm 打印机实现，基于 {@link BasePrinter}。
 */
public class Printer80 extends BasePrinter {
    public static final int PAPER_WIDTH_MM = 80;
    public static final int PRINT_WIDTH_DOTS = 500;
    /**
     * Assigned only after super() returns, so a getPrintWidth call from inside BasePrinter's
     * constructor would see 0.
     */
    public int printWidth = PRINT_WIDTH_DOTS;

    @Override
    protected int getPrintWidth() {
        return printWidth;
    }

    public Printer80() throws IOException {
        super();
    }

    public Printer80(int printMode) throws IOException {
        super(printMode);
    }

    public Printer80(int printMode, int printWidth) throws IOException {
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
            return 47;
        }
        return 23;
    }

    @Override
    protected int maxCharsPerLine() {
        return 48;
    }
}
