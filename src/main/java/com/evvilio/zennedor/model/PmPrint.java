package com.evvilio.zennedor.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.zennedor.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sizes for laying out printed orders on a given printer type: millimetres to printer pixels and
 * back, the paper's printable width, and text widths. Font sizes and paddings are given in the
 * pixels of the dot-matrix pin mode (PmPrintX); the local print service lays pages out at 72
 * points per inch, so its sizes are scaled to that.
 * An instance is one print job of pages: the ESC/P stream of the pin mode (built by PmPrintX) for
 * the printers fed with bytes, or one PNG per page for the local print service.
 */
public class PmPrint {

    public static double INCH_UNIT = PmPrintX.INCH_UNIT;
    public static int PAGE_WAITING_TIME = PmPrintX.PAGE_WAITING_TIME;

    /** Points per inch of the local print service's pages. */
    public static final int LOCAL_PRINT_SERVICE_DPI = 72;

    public static int getDpi(int printerType) {
        return printerType == PrinterType.LocalPrintService.getValue() ? LOCAL_PRINT_SERVICE_DPI : PmPrintX.getDpi();
    }

    /**
     * Letter spacing in em: the pin mode's spacing at the default font size, relative to that size.
     */
    public static float getLetterSpaceInEm() {
        return PmPrintX.CHINESE_FONT_SIZE_24_LETTER_SPACING / PmPrintX.FONT_SIZE_DEFAULT;
    }

    public static int getPixel(double mm, int printerType) {
        return (int) (mm / INCH_UNIT * getDpi(printerType));
    }

    public static double getMM(double pixel, int printerType) {
        return pixel / getDpi(printerType) * INCH_UNIT;
    }

    /**
     * A size in pin-mode pixels as pixels of the given printer type.
     */
    public static float getTransformPixel(double pixel, int printerType) {
        return (float) (pixel * getDpi(printerType) / PmPrintX.getDpi());
    }

    /**
     * The printable width of the paper in millimetres: roll paper keeps its print head's width
     * (48 mm on 58 mm rolls, 72 mm on 80 mm rolls), 241 mm continuous forms their 197 mm between
     * the tractor margins, A4 its width less 10 mm margins on each side.
     */
    public static double getPaperContentWidthMM(PaperFormat paperFormat) {
        switch (paperFormat) {
            case MM58:
                return 48;
            case MM80:
                return 72;
            case A4VERTICAL:
                return paperFormat.getPaperWidth() - 20;
            default:
                return PmPrintX.PAPER_WIDTH;
        }
    }

    public static float getPaperContentWidthPixel(PaperFormat paperFormat, int printerType) {
        return getPixel(getPaperContentWidthMM(paperFormat), printerType);
    }

    /**
     * The width left for text in a cell taking ratio percent of the row, less the padding on both
     * sides when withPadding.
     */
    public static float getCellContentWidth(int ratio, float realWidth, int paddingPixel, boolean withPadding) {
        float width = realWidth * ratio / 100f;
        return withPadding ? width - paddingPixel * 2 : width;
    }

    public static float getDesiredWidth(CharSequence source, int fontSize, int printerType) {
        if (source == null) {
            return 0;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(getTransformPixel(fontSize, printerType));
        textPaint.setLetterSpacing(getLetterSpaceInEm());
        return PmPrintX.getDesiredWidth(source, textPaint);
    }

    /**
     * How many whole spaces of the font fit in width.
     */
    public static int getSpaceCount(float width, int fontSize, int printerType) {
        float spaceWidth = getDesiredWidth(PmPrintX.SPACE, fontSize, printerType);
        return spaceWidth > 0 ? (int) (width / spaceWidth) : 0;
    }

    private List<PmPage> pageList;
    private int paperWidth;
    private double paperHeight;
    private int printFont;
    private int fontSize;
    private int printerType;
    private PaperFormat paperFormat;
    private String notifyId;
    private byte[] dataBuffer;
    private List<PmPrintReceipt.DataBuffer> dataBufferList;
    private List<String> imageList;
    private List<String> pdfList;
    private Integer pageWaitingTime;

    public PmPrint(List<PmPage> pageList, int paperWidth, double paperHeight, int printFont, int fontSize,
                   int printerType, PaperFormat paperFormat) {
        this.pageList = pageList;
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
        this.printFont = printFont;
        this.fontSize = fontSize;
        this.printerType = printerType;
        this.paperFormat = paperFormat;
    }

    private PmPrintX pinModePrint() throws IOException {
        return new PmPrintX(pageList, paperWidth, paperHeight, printFont, fontSize, printerType);
    }

    /** The whole job as one stream. */
    public byte[] genPrintBuffer() throws IOException {
        return pinModePrint().calcPrintBuffer();
    }

    /** The job in chunks, each sent after the wait its DataBuffer gives. */
    public List<PmPrintReceipt.DataBuffer> genPrintBufferList() throws IOException {
        return pinModePrint().calcPrintBufferList();
    }

    /**
     * Each page drawn on white, as wide as the paper's printable width: header lines, the cell
     * rows, footer lines. Saved as PNG files in the app's cache folder; returns their paths.
     */
    public List<String> genImageList() throws IOException {
        int width = (int) getPaperContentWidthPixel(paperFormat, printerType);
        int textSize = Math.max(1, Math.round(getTransformPixel(fontSize, printerType)));
        PmPrintX rowPainter = pinModePrint();
        List<String> paths = new ArrayList<>();
        for (PmPage page : pageList) {
            List<Bitmap> parts = new ArrayList<>();
            addLines(parts, page.getHeader(), width, textSize);
            if (page.getCellList() != null) {
                for (int i = 0; i < page.getCellList().size(); i++) {
                    parts.add(rowPainter.getTextBarBitmap(page.getCellList().get(i), textSize, width,
                            i == page.getCellList().size() - 1));
                }
            }
            addLines(parts, page.getFooter(), width, textSize);
            int height = 0;
            for (Bitmap part : parts) {
                height += part.getHeight();
            }
            Bitmap pageBitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pageBitmap);
            canvas.drawColor(Color.WHITE);
            int top = 0;
            for (Bitmap part : parts) {
                canvas.drawBitmap(part, 0, top, null);
                top += part.getHeight();
            }
            File file = new File(App.getInstance().getCacheDir(), "print_" + UUID.randomUUID() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                pageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** One bitmap per header or footer line: left, centred and right parts at their font widths. */
    private static void addLines(List<Bitmap> parts, List<PmPage.NormalBar> bars, int width, int textSize) {
        if (bars == null) {
            return;
        }
        for (PmPage.NormalBar bar : bars) {
            PmPage.NormalItem[] items = {bar.left, bar.mid, bar.right};
            int lineHeight = 0;
            for (PmPage.NormalItem item : items) {
                if (item != null) {
                    lineHeight = Math.max(lineHeight, textSize * item.fontSize.getLineCount());
                }
            }
            if (lineHeight == 0) {
                continue;
            }
            Bitmap line = Bitmap.createBitmap(width, lineHeight + textSize / 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(line);
            canvas.drawColor(Color.WHITE);
            for (int i = 0; i < items.length; i++) {
                PmPage.NormalItem item = items[i];
                if (item == null || item.text == null) {
                    continue;
                }
                TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(textSize * item.fontSize.getLineCount());
                paint.setTextScaleX((float) (item.fontSize.getWidth() / item.fontSize.getLineCount()));
                paint.setLetterSpacing(getLetterSpaceInEm());
                String text = item.text.trim();
                float textWidth = paint.measureText(text);
                float x = i == 0 ? 0 : i == 1 ? (width - textWidth) / 2 : width - textWidth;
                canvas.drawText(text, Math.max(0, x), lineHeight - paint.descent(), paint);
            }
            parts.add(line);
        }
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public byte[] getDataBuffer() {
        return dataBuffer;
    }

    public void setDataBuffer(byte[] dataBuffer) {
        this.dataBuffer = dataBuffer;
    }

    public List<PmPrintReceipt.DataBuffer> getDataBufferList() {
        return dataBufferList;
    }

    public void setDataBufferList(List<PmPrintReceipt.DataBuffer> dataBufferList) {
        this.dataBufferList = dataBufferList;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<String> getPdfList() {
        return pdfList;
    }

    public Integer getPageWaitingTime() {
        return pageWaitingTime;
    }

    public void setPageWaitingTime(Integer pageWaitingTime) {
        this.pageWaitingTime = pageWaitingTime;
    }

    public int getPrinterType() {
        return printerType;
    }

    public PaperFormat getPaperFormat() {
        return paperFormat;
    }

    /** Nothing was generated for any way of sending. */
    public boolean isPrintDataEmpty() {
        return dataBuffer == null && dataBufferList == null && (imageList == null || imageList.isEmpty())
                && (pdfList == null || pdfList.isEmpty());
    }
}
