/*
 * Turns a PmPageReceipt into raw byte streams for ESC/POS receipt printers on 58 mm or 80 mm
 * paper. The three generators lay out the page in the same order: an optional centred header QR
 * code, header lines, cell rows rendered by PaperLineAdapter, a dashed divider, footer lines,
 * trailing blank lines and an optional cut. genGPrintBuffer builds gprinter EscCommand output,
 * while genPrintBuffer and genPrintBufferList write through a Printer58 or Printer80 that
 * getPrinter picks from the paper format. genPrintBufferList also splits its output into several
 * DataBuffer chunks. Column widths and padding are measured in bytes of the GBK charset held in
 * charsetName. Callers store the generated bytes with setDataBuffer or setDataBufferList, and a
 * separate ByteArrayOutputStream backs the write, flush and close helpers.
 */
package com.evvilio.zennedor.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.gprinter.command.GpUtils;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.common.model.enums.ReceiptFontSize;
import com.evvilio.network.param.PaperFormat;

import app.log.Logger;
import app.qrcode.QrCodeEncoder;
import app.print.escpos.BasePrinter;
import app.print.escpos.Printer58;
import app.print.escpos.Printer80;
import app.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PmPrintReceipt {

    /**
     * Tag passed to Logger.error when a generator catches an exception.
     */
    protected String TAG = PmPrintReceipt.class.getSimpleName();

    /**
     * One chunk of printer bytes, with optional per-line and paper-change waits, that can travel
     * inside an Android Parcel.
     */
    public static class DataBuffer implements Parcelable, Cloneable {

        public byte[] dataBuffer;
        public Integer lineWaitingTime;
        public Integer changePaperWaitingTime;
        public int result;

        public DataBuffer(byte[] dataBuffer, Integer lineWaitingTime, Integer changePaperWaitingTime) {
            this.dataBuffer = dataBuffer;
            this.lineWaitingTime = lineWaitingTime;
            this.changePaperWaitingTime = changePaperWaitingTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel layout is the byte array, then a presence byte (0 for null, 1 for set)
            // followed by the int for lineWaitingTime, then result. The Parcel constructor below
            // must read the fields in exactly this order.
            dest.writeByteArray(this.dataBuffer);
            if (this.lineWaitingTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.lineWaitingTime);
            }
            dest.writeInt(this.result);
        }

        /**
         * Reads the fields back in the order writeToParcel wrote them. The presence byte decides
         * whether an int follows, so null survives the round trip.
         */
        protected DataBuffer(Parcel in) {
            this.dataBuffer = in.createByteArray();
            if (in.readByte() == 0) {
                this.lineWaitingTime = null;
            } else {
                this.lineWaitingTime = in.readInt();
            }
            this.result = in.readInt();
        }

        public static final Parcelable.Creator<DataBuffer> CREATOR = new Parcelable.Creator<DataBuffer>() {
            @Override
            public DataBuffer createFromParcel(Parcel source) {
                return new DataBuffer(source);
            }

            @Override
            public DataBuffer[] newArray(int size) {
                return new DataBuffer[size];
            }
        };

        /**
         * Object.clone makes a shallow copy, so the clone shares the same dataBuffer array and the
         * same Integer references. CloneNotSupportedException cannot occur because the class
         * implements Cloneable, and it is wrapped only to satisfy the compiler.
         */
        @Override
        public DataBuffer clone() {
            DataBuffer cloneDataBuffer;
            try {
                cloneDataBuffer = (DataBuffer) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
            return cloneDataBuffer;
        }
    }

    private PmPageReceipt page;
    private int paperWidth;
    private double paperHeight;
    private int printerType;
    private PaperFormat paperFormat;
    /**
     * Charset used to turn text into bytes and to measure widths. In GBK an ASCII character takes
     * one byte and a Chinese character takes two, so "ab中" measures 4.
     */
    private String charsetName = "gbk";
    /**
     * Line terminator appended after each header, cell row and footer line in every generator.
     */
    private String breakLine;
    /**
     * Cached receipt font size. It controls the ESC height zoom and is sent to BasePrinter
     * printers.
     */
    private int fontSize;
    private boolean cutterOpened;

    /**
     * Finished output stored by the caller. isPrintDataEmpty treats the page as empty only when
     * both this and dataBufferList are null.
     */
    private byte[] dataBuffer;
    private List<DataBuffer> dataBufferList;
    private List<Long> longIdList;
    private String orderId;

    private Integer pageWaitingTime;
    public static int LINE_WAITING_TIME = 50;
    public static int PAGE_WAITING_TIME = 2000;

    public static final String SERIAL_BR = "\n";

    /**
     * Scratch stream for the write, writeln and flush helpers. It is separate from the buffers the
     * gen methods return.
     */
    private ByteArrayOutputStream bos = new ByteArrayOutputStream();

    public PmPrintReceipt(
            PmPageReceipt page,
            int paperWidth,
            double paperHeight,
            int printerType,
            PaperFormat paperFormat,
            boolean cutterOpened) throws IOException {

        this.page = page;
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
        this.printerType = printerType;
        this.paperFormat = paperFormat;
        this.cutterOpened = cutterOpened;
        this.breakLine = PmPrintReceipt.SERIAL_BR;
        // Falls back to ReceiptFontSize.Default when no receipt font size has been cached.
        this.fontSize = CachePreference.INSTANCE.getFontSize(PrintShapeType.Receipt.name(), ReceiptFontSize.Default.getValue());
    }

    /**
     * Only the Large size doubles the glyph height. Every other size, and the width in all cases,
     * stays at normal scale.
     */
    private EscCommand.HEIGHT_ZOOM getEscFontHeight() {
        if (this.fontSize == ReceiptFontSize.Large.getValue()) {
            return EscCommand.HEIGHT_ZOOM.MUL_2;
        }
        return EscCommand.HEIGHT_ZOOM.MUL_1;
    }

    private EscCommand.WIDTH_ZOOM getEscFontWidth() {
        return EscCommand.WIDTH_ZOOM.MUL_1;
    }

    private int getPrinterWriterFontSize() {
        return this.fontSize;
    }

    /**
     * Renders one cell bar as one or more complete lines, each ending with breakLine.
     */
    private String toAdapterPrintableText(PmPage.CellBar cellBar) {
        return new PaperLineAdapter(cellBar).genAdapterLineText();
    }

    /**
     * Sets bos to null after closing, so any later write, flush or flushAndClose call on this
     * object fails.
     */
    public void close() {
        try {
            this.bos.close();
            this.bos = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats text n times, so copyN(3, "-") gives "---". Zero or a negative n gives an empty
     * string.
     */
    protected String copyN(int n, String text) {
        String result = "";
        for (int i = 0; i < n; i++) {
            result += text;
        }
        return result;
    }

    /**
     * Returns what has been written so far and resets the stream, so the next write starts a new
     * chunk. Returns null if flushing throws.
     */
    public byte[] flush() {
        try {
            this.bos.flush();
            byte[] bytes = this.bos.toByteArray();
            this.bos.reset();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like flush, but closes the stream and drops it afterwards, so this must be the last stream
     * call on the object.
     */
    public byte[] flushAndClose() {
        try {
            this.bos.flush();
            byte[] bytes = this.bos.toByteArray();
            this.bos.close();
            this.bos = null;
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the whole receipt as one gprinter ESC command sequence. The divider comes from this
     * class's getDividerLine, so paper formats other than 58 mm and 80 mm get an empty divider.
     */
    public byte[] genGPrintBuffer() throws IOException {
        byte[] buffer = null;
        try {
            EscCommand escCommand = new EscCommand();
            escCommand.addInitializePrinter();

            int qrPixelWidth = getQrCodePixelWidth();

            // The QR code is centred between blank lines and drawn as a raster bitmap 190 pixels
            // wide.
            if (this.page.getHeaderQrCode() != null) {
                escCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                escCommand.addText(this.breakLine);
                Bitmap bmp = QrCodeEncoder.encodeToBitmap(this.page.getHeaderQrCode().text, qrPixelWidth);
                escCommand.addRastBitImage(bmp, bmp.getWidth(), 0);
                escCommand.addText(this.breakLine);
            }

            // Set once here, the character size applies to all later text. A Large font therefore
            // doubles the height of the header, cells and footer, but not the QR code before it.
            escCommand.addSetCharcterSize(getEscFontWidth(), getEscFontHeight());

            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

            if (this.page.getHeader() != null) {
                for (PmPageReceipt.NormalItem head : this.page.getHeader()) {
                    escCommand.addText(head.text + this.breakLine);
                    // A title header line is followed by one extra blank line.
                    if (head.isTitle) {
                        escCommand.addText(this.breakLine);
                    }
                }
            }

            if (this.page.getCellList() != null) {
                for (List<PmPage.CellBar> cellRow : this.page.getCellList()) {
                    for (PmPage.CellBar bar : cellRow) {
                        escCommand.addText(toAdapterPrintableText(bar));

                        // A title bar is followed by a dashed divider. On 58 mm paper that is 32
                        // dashes, for example.
                        if (bar.isTitle) {
                            escCommand.addText(getDividerLine() + this.breakLine);
                        }
                    }
                }
            }

            // footer splitter line.
            escCommand.addText(getDividerLine() + this.breakLine);

            if (this.page.getFooter() != null) {
                for (PmPageReceipt.NormalItem foot : this.page.getFooter()) {
                    escCommand.addText(foot.text + this.breakLine);
                }
            }

            // Five blank lines and a print-and-feed push the last footer text past the cutter
            // before the optional cut.
            escCommand.addText(this.breakLine + this.breakLine + this.breakLine + this.breakLine + this.breakLine);
            escCommand.addPrintAndLineFeed();

            if (this.cutterOpened) {
                escCommand.addCutPaper();
            }

            escCommand.addGeneratePlus(LabelCommand.FOOT.F2, (byte) -1, (byte) -1);

            // Re-initializing at the end resets the printer's settings, such as character size, so
            // the next job starts from defaults.
            escCommand.addInitializePrinter();

            buffer = GpUtils.ByteTo_byte(escCommand.getCommand());

        } catch (Exception exp) {
            // Any failure is only logged, so the caller receives null instead of an exception.
            Logger.error(TAG, "genPrintBuffer", exp);
        }
        return buffer;
    }

    /**
     * Same layout as genGPrintBuffer, but written through the BasePrinter that matches the paper
     * format. Returns null when the format is neither 58 mm nor 80 mm, or when generation throws.
     */
    public byte[] genPrintBuffer() throws IOException {
        byte[] buffer = null;
        try {
            BasePrinter printer = getPrinter();
            int qrPixelWidth = getQrCodePixelWidth();
            if (printer != null) {
                if (this.page.getHeaderQrCode() != null) {
                    printer.alignCenter();
                    printer.print(this.breakLine);
                    Bitmap bmp = QrCodeEncoder.encodeToBitmap(this.page.getHeaderQrCode().text, qrPixelWidth);
                    printer.print(bmp);
                    printer.print(this.breakLine);
                    // After the QR bitmap, the font size is sent again and alignment returns to
                    // left, matching the state getPrinter sets up.
                    printer.print(getPrinterWriterFontSize());
                    printer.alignLeft();
                }

                if (this.page.getHeader() != null) {
                    for (PmPageReceipt.NormalItem head : page.getHeader()) {
                        printer.print(head.text + this.breakLine);
                        if (head.isTitle) {
                            printer.print(this.breakLine);
                        }
                    }
                }

                if (this.page.getCellList() != null) {
                    for (List<PmPage.CellBar> cellRow : this.page.getCellList()) {
                        for (PmPage.CellBar bar : cellRow) {
                            printer.print(toAdapterPrintableText(bar));

                            if (bar.isTitle) {
                                // Here the divider comes from the printer rather than from this
                                // class.
                                printer.print(printer.getDividerLine() + this.breakLine);
                            }
                        }
                    }
                }

                // footer splitter line.
                printer.print(printer.getDividerLine() + this.breakLine);

                if (this.page.getFooter() != null) {
                    for (PmPageReceipt.NormalItem foot : this.page.getFooter()) {
                        printer.print(foot.text + this.breakLine);
                    }
                }

                // Only three trailing blank lines here, compared with five in genGPrintBuffer.
                printer.print(this.breakLine + this.breakLine + this.breakLine);

                if (this.cutterOpened) {
                    printer.cut();
                }

                buffer = printer.getBuffer();
            }

        } catch (Exception exp) {
            Logger.error(TAG, "genPrintBuffer", exp);
        }
        return buffer;
    }

    /**
     * Same layout as genPrintBuffer, split into separate DataBuffer chunks so they can be sent one
     * after another. The order is: the bytes before the QR code, the QR chunks from splitBuffer,
     * then everything after the QR as the last chunk.
     */
    public List<DataBuffer> genPrintBufferList() throws IOException {
        List<DataBuffer> result = new ArrayList<>();
        ArrayList<byte[]> buffers = new ArrayList<>();
        try {
            BasePrinter printer = getPrinter();
            int qrPixelWidth = getQrCodePixelWidth();
            if (printer != null) {
                if (this.page.getHeaderQrCode() != null) {
                    printer.alignCenter();
                    printer.print(this.breakLine);
                    // Flushing here keeps the centring and leading blank line in their own chunk,
                    // separate from the bitmap chunks that follow.
                    buffers.add(printer.flushBuffer());

                    Bitmap bmp = QrCodeEncoder.encodeToBitmap(this.page.getHeaderQrCode().text, qrPixelWidth);
                    // A null result from splitBuffer adds no QR chunks, and printing continues
                    // with the text.
                    ArrayList<byte[]> bytesArray = printer.splitBuffer(bmp);
                    if (bytesArray != null) {
                        buffers.addAll(bytesArray);
                    }
                    printer.print(this.breakLine);
                    printer.print(getPrinterWriterFontSize());
                    printer.alignLeft();
                }

                if (this.page.getHeader() != null) {
                    for (PmPageReceipt.NormalItem head : page.getHeader()) {
                        printer.print(head.text + this.breakLine);
                        if (head.isTitle) {
                            printer.print(this.breakLine);
                        }
                    }
                }

                if (this.page.getCellList() != null) {
                    for (List<PmPage.CellBar> cellRow : this.page.getCellList()) {
                        for (PmPage.CellBar bar : cellRow) {
                            printer.print(toAdapterPrintableText(bar));

                            if (bar.isTitle) {
                                printer.print(printer.getDividerLine() + this.breakLine);
                            }
                        }
                    }
                }

                // footer splitter line.
                printer.print(printer.getDividerLine() + this.breakLine);

                if (this.page.getFooter() != null) {
                    for (PmPageReceipt.NormalItem foot : this.page.getFooter()) {
                        printer.print(foot.text + this.breakLine);
                    }
                }

                printer.print(this.breakLine + this.breakLine + this.breakLine);

                if (this.cutterOpened) {
                    printer.cut();
                }

                // Without a QR code, the list holds this single buffer.
                buffers.add(printer.getBuffer());

                for (byte[] buffer : buffers) {
                    // The chunks carry no waits of their own, so both waiting times are null.
                    result.add(new DataBuffer(buffer, null, null));
                }
            }
        } catch (Exception exp) {
            // result is filled only after all chunks are built, so an exception at any point, or
            // an unknown paper format, yields an empty list.
            Logger.error(TAG, "genPrintBufferList", exp);
        }
        return result;
    }

    /**
     * Null counts as zero bytes. Otherwise the result is the encoded length in charsetName.
     */
    public int getBytesLength(String text) {
        if (text == null) {
            return 0;
        }
        return text.getBytes(Charset.forName(this.charsetName)).length;
    }

    public byte[] getDataBuffer() {
        return dataBuffer;
    }

    public List<DataBuffer> getDataBufferList() {
        return dataBufferList;
    }

    /**
     * Builds one dash per character of line width: 32 for 58 mm, 48 for 80 mm, and an empty string
     * otherwise.
     */
    public String getDividerLine() {
        int width = getLineWidth();
        StringBuilder sb = new StringBuilder();
        while (width > 0) {
            sb.append("-");
            width--;
        }
        return sb.toString();
    }

    /**
     * Line width in single-byte characters for each supported paper. Any other format gives 0.
     */
    protected int getLineWidth() {
        if (this.paperFormat == PaperFormat.MM58) {
            return 32;
        } else if (this.paperFormat == PaperFormat.MM80) {
            return 48;
        }
        return 0;
    }

    public List<Long> getLongIdList() {
        return longIdList;
    }

    public String getOrderId() {
        return orderId;
    }

    public Integer getPageWaitingTime() {
        return pageWaitingTime;
    }

    public PaperFormat getPaperFormat() {
        return paperFormat;
    }

    /**
     * Pads the data with leading spaces so that it is aligned within the paper width.
     * The byte length of the data is scaled by fontSpace.
     */
    public String getPrintData(String data, Align align, double fontSpace) {
        StringBuilder sb = new StringBuilder();
        int length = this.getBytesLength(data);
        length = (int) (length * fontSpace);

        // Example with paperWidth 32, data "Total" (5 bytes) and fontSpace 2 under CENTER: length
        // becomes 10, position is (32 - 10) / 2 = 11, and the loop runs while i < 5.5, adding 6
        // spaces. With LEFT, or data wider than the paper, position is 0 or negative and no spaces
        // are added.
        int position = 0;
        if (align == Align.CENTER) {
            position = (this.paperWidth - length) / 2;
        } else if (align == Align.RIGHT) {
            position = this.paperWidth - length;
        }

        for (int i = 0; i < ((double) position) / fontSpace; i++) {
            sb.append(" ");
        }

        sb.append(data);

        return sb.toString();
    }

    /**
     * Creates the writer for 58 mm or 80 mm paper, passing the QR pixel width, then sends the font
     * size and left alignment so every generator starts from the same state. Returns null for any
     * other paper format.
     */
    public BasePrinter getPrinter() throws IOException {
        BasePrinter printer = null;

        int qrPixelWidth = getQrCodePixelWidth();

        if (this.paperFormat == PaperFormat.MM58) {
            // print font format.
            printer = new Printer58(255, qrPixelWidth);

        } else if (this.paperFormat == PaperFormat.MM80) {
            // print font format.
            printer = new Printer80(255, qrPixelWidth);
        }

        if (printer != null) {
            printer.print(getPrinterWriterFontSize());
            printer.alignLeft();
        }
        return printer;
    }

    public int getPrinterType() {
        return printerType;
    }

    /**
     * An empty list that has been set still counts as data, because only null fields count as
     * empty.
     */
    public boolean isPrintDataEmpty() {
        return getDataBuffer() == null && getDataBufferList() == null;
    }

    public void setDataBuffer(byte[] dataBuffer) {
        this.dataBuffer = dataBuffer;
    }

    public void setDataBufferList(List<DataBuffer> dataBufferList) {
        this.dataBufferList = dataBufferList;
    }


    public void setLongIdList(List<Long> longIdList) {
        this.longIdList = longIdList;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPageWaitingTime(Integer pageWaitingTime) {
        this.pageWaitingTime = pageWaitingTime;
    }

    /**
     * Encodes the text in charsetName and appends it to bos with no terminator.
     */
    public void write(String text) throws IOException {
        byte[] b = text.getBytes(this.charsetName);
        this.bos.write(b, 0, b.length);
    }

    /**
     * Appends only the serial newline, encoded in the same charset.
     */
    public void writeln() throws IOException {
        byte[] b = PmPrintReceipt.SERIAL_BR.getBytes(this.charsetName);
        this.bos.write(b, 0, b.length);
    }

    private void write(byte[] data) throws IOException {
        this.bos.write(data);
    }

    public void writeln(String text) throws IOException {
        byte[] b = (text + PmPrintReceipt.SERIAL_BR).getBytes(this.charsetName);
        this.bos.write(b, 0, b.length);
    }

    /**
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each element becomes one
     * byte. The int[] overload below behaves the same way.
     */
    private void write(short[] data) throws IOException {
        for (int i = 0; i < data.length; i++) {
            this.bos.write(data[i]);
        }
    }

    private void write(int[] data) throws IOException {
        for (int i = 0; i < data.length; i++) {
            this.bos.write(data[i]);
        }
    }

    /**
     * One column of a cell bar. The cell's midText is split into pieces and each piece is padded
     * to stepWidth bytes, so columns line up when rows are joined.
     */
    public class PaperLineColumn {
        public PmPage.CellItem cellItem;
        public List<String> columnCells;
        public int stepWidth;
        public String paddingUseText;

        public PaperLineColumn(PmPage.CellItem cellItem) {
            this.cellItem = cellItem;
            this.columnCells = new ArrayList<>();
            this.stepWidth = cellItem.cellWidth;
            // A blank cell of the full column width, used for rows where this column has run out
            // of text.
            this.paddingUseText = StringUtils.spaces(this.stepWidth);

            genColumnCells();
        }

        private void genColumnCells() {
            // Pieces come from StringUtils.splitByWidth with this column's width. A piece shorter
            // than stepWidth bytes is right-padded with spaces, and longer pieces are added
            // unchanged.
            List<String> list = StringUtils.splitByWidth(this.cellItem.midText, charsetName, this.stepWidth);
            for (String item : list) {
                int byteLength = StringUtils.byteLengthInCharset(item, charsetName);
                if (byteLength < this.stepWidth) {
                    item += StringUtils.spaces(this.stepWidth - byteLength);
                }
                this.columnCells.add(item);
            }
        }

        /**
         * Returns null past the last piece so the adapter can substitute the blank padding cell.
         */
        private String getColumnCell(int index) {
            if (index > this.columnCells.size() - 1) {
                return null;
            }
            return this.columnCells.get(index);
        }

        private int getRowCount() {
            return this.columnCells.size();
        }

        public String getPaddingUseText() {
            return this.paddingUseText;
        }
    }

    public enum Align {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * Lays out the items of one cell bar side by side, wrapping each column's text onto as many
     * lines as the longest column needs.
     */
    public class PaperLineAdapter {
        public PmPage.CellBar cellBar;

        public PaperLineAdapter(PmPage.CellBar cellBar) {
            this.cellBar = cellBar;
        }

        /**
         * Example: widths 10 and 6, with the first text split into 2 pieces and the second into 1.
         * That gives 2 lines: piece A1 plus B1, then A2 plus 6 spaces. Null or empty items produce
         * an empty string and print nothing.
         */
        public String genAdapterLineText() {
            List<PaperLineColumn> columns = new ArrayList<>();
            int maxRowCount = 0;
            if (this.cellBar.items != null) {
                for (PmPage.CellItem cellItem : this.cellBar.items) {
                    PaperLineColumn column = new PaperLineColumn(cellItem);
                    columns.add(column);

                    int rowCount = column.getRowCount();
                    if (maxRowCount < rowCount) {
                        maxRowCount = rowCount;
                    }
                }
            }

            List<String> rowResult = new ArrayList<>();
            // The row count is the maximum over all columns, so shorter columns keep their width
            // on extra rows.
            for (int i = 0; i < maxRowCount; i++) {
                StringBuilder rowSb = new StringBuilder();
                for (PaperLineColumn column : columns) {
                    String columnCell = column.getColumnCell(i);
                    if (columnCell == null) {
                        columnCell = column.getPaddingUseText();
                    }
                    rowSb.append(columnCell);
                }

                // Each assembled row gets its own breakLine, so the returned text always ends in a
                // newline when it has any rows.
                rowResult.add(rowSb.append(breakLine).toString());
            }

            StringBuilder rowSb = new StringBuilder();
            for (String str : rowResult) {
                rowSb.append(str);
            }

            return rowSb.toString();
        }
    }

    /**
     * Fixed QR side length in pixels, used both to encode the header QR bitmap and to configure
     * the printer writers.
     */
    public int getQrCodePixelWidth() {
        return 190;
    }
}
