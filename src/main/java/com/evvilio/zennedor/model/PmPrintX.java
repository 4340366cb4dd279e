/*
 * Turns a list of pages, each with header bars, table rows and footer bars, into one stream of
 * printer ESC command bytes plus GBK-encoded text, all collected in the shared
 * ByteArrayOutputStream bos. There are two paths. calcPrintBuffer writes the whole job as one
 * array and draws tables as lines of GBK box-drawing characters. calcPrintBufferList cuts the job
 * into DataBuffer chunks and draws table rows as bitmaps, sent as 24-pin graphics. Text layout is
 * measured in GBK bytes on the text path and in pixels on the bitmap path. Pixel sizes come from
 * millimetres through the dpi of PinMode. flush empties bos and keeps it open, while flushAndClose
 * and close set bos to null, so either of them must be the last call on an instance.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import app.util.ImageUtils;
import app.util.MathUtils;
import app.util.StringUtils;

import com.evvilio.common.model.enums.PrintFontSize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印服务
 */
public class PmPrintX {

    /**
     * Stores the settings as given, with no checks. paperWidth is compared with GBK byte counts in
     * getPrintData. paperHeight (mm) becomes the page-length command. fontSize selects the printer
     * typeface in initPrinter and is also the pixel text size of the table bitmaps.
     */
    public PmPrintX(List<PmPage> pageList, int paperWidth, double paperHeight, int printFont, int fontSize, int printerType) throws IOException {
        this.pageList = pageList;
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
        this.printFont = printFont;
        this.fontSize = fontSize;
        this.printerType = printerType;
    }

    private byte[] dataBuffer;
    private List<PmPrintReceipt.DataBuffer> dataBufferList;

    /**
     * Every command and text byte is appended here. flush hands out the contents and clears them.
     * flushAndClose and close leave this field null, so any later write throws
     * NullPointerException.
     */
    private ByteArrayOutputStream bos = new ByteArrayOutputStream();

    /**
     * Used for every text write and for getBytesLength, so all column widths are counted in GBK
     * bytes: one byte per ASCII character and two per Chinese character or box-drawing symbol.
     */
    private static String charsetName = "gbk";//字符串编码

    private double paperHeight;//纸张高度，单位mm
    private int paperWidth;//纸张宽度，一行最大字节数
    private List<PmPage> pageList; // 打印的页面
    private int printFont;
    private int fontSize;
    private int printerType;

    private Integer pageWaitingTime;


    /**
     * 点阵模式：8针或24针，及对应的dpi
     */
    public enum ImagePinMode {
        /**
         * getPixel reads this dpi through getDpi. The static *_PIXEL sizes below therefore depend
         * on the mode PinMode holds when the class is initialised.
         */
        P8(8, "8针模式", 60),
        P24(24, "24针模式", 180);
        private Integer value;
        private String describe;
        private int dpi;

        private ImagePinMode(Integer value, String describe, int dpi) {
            this.value = value;
            this.describe = describe;
            this.dpi = dpi;
        }

        public String getDescribe() {
            return describe;
        }

        public int getDpi() {
            return dpi;
        }

        public Integer getValue() {
            return value;
        }
    }

    public enum Align {
        LEFT, CENTER, RIGHT
    }

    /**
     * These values are passed unchanged as DataBuffer constructor arguments by calcPrintBufferList
     * and getCellBarTextImageBufferList.
     */
    public static int CHANGE_PAPER_WAITING_TIME = 10000;
    public static int PAGE_WAITING_TIME = 5000;
    public static int ROW_WAITING_TIME = 2000;
    /**
     * Divisor for CHINESE_FONT_SIZE_24_LETTER_SPACING: 0.45 / 24 = 0.01875 em. At a 24 px text
     * size that is the intended 0.45 px between characters.
     */
    public static int FONT_SIZE_DEFAULT = 24;

    /**
     * Read by getDpi and printTextImage. It is declared above the *_PIXEL constants, so it is
     * already set when they are computed. They are computed only once, at class initialisation.
     * Assigning PinMode later changes the encoder that printTextImage picks, but not those pixel
     * sizes.
     */
    public static ImagePinMode PinMode = ImagePinMode.P24;
    public static float CHINESE_FONT_SIZE_24_LETTER_SPACING = 0.45f;// 打印24号字体时，字间距（单位像素）
    public static double INCH_UNIT = 25.4;// 毫米单位/英寸
    public static double CELL_PADDING_TOP_BOTTOM = 1.2;// 单元格上、下内间距（单位毫米）
    public static double CELL_TAG_PADDING_LEFT_RIGHT = 1.7;// 单元格标识左、右内间距（单位毫米）
    public static double PAPER_WIDTH = 197;// 纸张总宽度（单位毫米）
    /**
     * With P24 at 180 dpi, 1.2 mm is 1.2 / 25.4 × 180 ≈ 8.5 before the int cast truncates it. Any
     * rounding inside MathUtils also affects the final value.
     */
    public static int CELL_PADDING_TOP_BOTTOM_PIXEL = getPixel(CELL_PADDING_TOP_BOTTOM);// 单元格上、下内间距（单位像素）
    public static int CELL_TAG_PADDING_LEFT_RIGHT_PIXEL = getPixel(CELL_TAG_PADDING_LEFT_RIGHT);// 单元格标识左、右内间距（单位像素）
    /**
     * 197 mm is about 7.76 inches, roughly 1396 pixels at 180 dpi. This is the width of every
     * table-row bitmap.
     */
    public static int PAPER_WIDTH_PIXEL = getPixel(PAPER_WIDTH);// 纸张总宽度（单位像素）
    /**
     * Computed from the same 197 mm as PAPER_WIDTH_PIXEL, so the content width and the paper width
     * are equal.
     */
    public static int PAPER_CONTENT_WIDTH_PIXEL = getPixel(PAPER_WIDTH);// 纸张内容宽度（单位像素）

    public static double TABLE_MARGIN_TOP_BOTTOM = 1.4;// 可见表格上、下外边距（单位毫米）

    /**
     * Each box-drawing symbol encodes to two GBK bytes. That is why getTableLine repeats
     * SINGLE_LINE once per 2 bytes of column width but SINGLE_SPACE once per byte.
     */
    public final static String TOP_LEFT_CORNER = "┌"; // 左上角
    public final static String TOP_T = "┬"; // 上T形交界
    public final static String TOP_RIGHT_CORNER = "┐"; // 右上角
    public final static String MIDDLE_LEFT_CORNER = "├";// 左墙角
    public final static String CROSS_CORNER = "┼";// 十字交界
    public final static String MIDDLE_RIGHT_CORNER = "┤"; // 右墙角
    public final static String BOTTOM_LEFT_CORNER = "└"; // 左下角
    public final static String BOTTOM_T = "┴"; // 下T形交界
    public final static String BOTTOM_RIGHT_CORNER = "┘"; // 右下角
    public final static String SINGLE_LINE = "─"; // 单横线
    public final static String SPACE = " "; // 空格
    public final static String VERTICAL_LINE = "│"; // 单竖线
    public final static String SINGLE_SPACE = " ";


    /**
     * The byte arrays below go out as-is through write(byte[]). initPrinter sends RESET first so
     * that it does not clear the settings written after it.
     */
    public static final byte[] RESET = new byte[]{0x1B, 0x40};      //打印机初始化
    public static final byte[] FF = new byte[]{0x0C};               //打印并退纸
    public static final byte[] ENTER_CHINESE_MODE = {0X1C, 0X26};   //进入中文模式
    public static final byte[] QUIT_CHINESE_MODE = {0X1C, 0X24};    //退出中文模式

    public static final byte[] FONT_FOUR_DOUBLE_OPEN = new byte[]{0X1C, 0X57, 0X01};
    public static final byte[] FONT_FOUR_DOUBLE_CLOSE = new byte[]{0X1C, 0X57, 0X00};
    public static final byte[] FONT_DOUBLE_WIDTH = new byte[]{0X1C, 0X0E};          //字符2倍宽
    public static final byte[] FONT_DOUBLE_WIDTH_CANCEL = new byte[]{0X1C, 0X14};   //字符2倍宽取消
    public static final byte[] FONT_CHINESE_HALF_WIDTH_OPEN = {0X1C, 0X0F};         //汉字半宽开
    public static final byte[] FONT_CHINESE_HALF_WIDTH_CLOSE = {0X1C, 0X12};        //汉字半宽关
    public static final byte[] FONT_TWICE_HEIGHT = {0X1b, 0X77, 0X6e};              //字符2倍高
    public static final byte[] FONT_TWICE_HEIGHT_CANCEL = {0X1b, 0X77, 0X6e};       //字符2倍高取消
    public static final byte[] FONT_ENGLISH_DOUBLE_HEIGHT =  new byte[]{0x1B, 0x77, 0x01};
    public static final byte[] FONT_ENGLISH_DOUBLE_HEIGHT_CANCEL =  new byte[]{0x1B, 0x77, 0x00};



    public static final byte[] CHOOSE_CHINESE_FONT_SIZE_6_6 = new byte[]{
            0X1C, 0X59, (byte) 0X1B, 0X00, 0X30
    };//选择中文字体：6x6点，字符间距:0，行间距:48
    public static final byte[] CHOOSE_CHINESE_FONT_SIZE_7_2 = new byte[]{
            0X1C, 0X59, (byte) 0X19, 0X00, 0X30
    };//选择中文字体：7x2点，字符间距:0，行间距:48
    public static final byte[] CHOOSE_CHINESE_FONT_SIZE_7_5 = new byte[]{
            0X1C, 0X59, (byte) 0X18, 0X00, 0X30
    };//选择中文字体：7x5点，字符间距:0，行间距:48
    public static final byte[] CHOOSE_CHINESE_FONT_SIZE_9_0 = new byte[]{
            0X1C, 0X59, (byte) 0X14, 0X00, 0X30
    };//选择中文字体：9x0点，字符间距:0，行间距:48

    public static final byte[] CHOOSE_ENGLISH_FONT_SIZE_10 = new byte[]{
            0X1B, 0X58, 0x24, 0X15, 0

    };//选择英文字体: 10x21 24
    public static final byte[] CHOOSE_ENGLISH_FONT_SIZE_12 = {
            0X1B, 0X58, 0x1E, 0X18, 0
    };//选择英文字体: 12x24 30
    public static final byte[] CHOOSE_ENGLISH_FONT_SIZE_15 = {
            0X1B, 0X58, 0x18, 0X1e, 0
    };//选择英文字体: 15x30 24


    public static final byte[] CHOOSE_CHINESE_FONT_FAMILY_SONG = {
            0X1C, 0X6B, 00
    };//选择宋体字型
    public static final byte[] CHOOSE_CHINESE_FONT_FAMILY_BLACK = {
            0X1C, 0X6B, 0X01
    };//选择黑体字型

    public static final byte[] OPEN_AUTOMATIC_PAPER_FEED = {27, 0X19, 52};//开启连续打印字符排列
    public static final byte[] CLOSE_AUTOMATIC_PAPER_FEED = {27, 0X19, 48};// 关闭连续打印字符排列

    public static final byte[] ZOOM_OUT_OPEN = new byte[]{0x1B, 0x0F, 0x30};
    public static final byte[] ZOOM_OUT_CLOSE = new byte[]{0x12};

    public final static byte[] LF = {(byte) 0x0A};
    public final static byte[] JOIN_LINE_SEGMENT_OPEN = {0X1C, 0X76, 0X01};      //打开线段拼接功能
    public final static byte[] JOIN_LINE_SEGMENT_CLOSE = {0X1C, 0X76, 0X00};      //关闭线段拼接功能

    public final static byte[] VERTICAL_SPACING_0_INCH = {0X1b, 0X33, 0X00};
    public final static byte[] VERTICAL_SPACING_1_9_INCH = {0X1b, 0X33, 0X14};
    public final static byte[] VERTICAL_SPACING_1_8_INCH = {0X1b, 0X30};
    public final static byte[] VERTICAL_SPACING_1_6_INCH = {0X1b, 0X32};


    /**
     * The int and short arrays are sent through write(int[]) and write(short[]). These emit one
     * byte per element and keep the low 8 bits, so values like 149 or 220 need no byte cast.
     */
    public final static int[] PAGER_FORMAT_5_0_6_0 = {0x1B, 0x28, 0x43, 0x04, 0x00, 0x05, 0x00, 0x06, 0x00};
    public final static int[] PAGER_HEIGHT_MM241_ONE = {0x1B, 0x28, 0x43, 0x02, 0x00, 149, 0x02};
    public final static int[] PAGER_HEIGHT_MM241_TWO = {0x1B, 0x28, 0x43, 0x02, 0x00, 74, 0x01};

    public final static int[] PAGER_HEIGHT_MM241_THREE = {0x1B, 0x28, 0x43, 0x02, 0x00, 220, 0x00};


    /**
     * The last element is plain arithmetic: 60 here and 20 in PAPER_UNIT_20.
     * getCellBarTextImageBufferList switches to PAPER_UNIT_20 before the first bitmap row and back
     * to PAPER_UNIT_60 after the last.
     */
    public final static byte[] PAPER_UNIT_60 = new byte[]{0x1B, 0x28, 0x55, 0x01, 0x00, 76 - 16};
    public final static byte[] PAPER_UNIT_20 = new byte[]{0x1B, 0x28, 0x55, 0x01, 0x00, 76 - 16 - 40};

    /**
     * Sets the absolute horizontal position to zero. It is written before each header or footer
     * piece and before each table text line, so left, centre and right pieces all count their
     * padding spaces from the same origin and overlay on one line.
     */
    public final static byte[] XL1 = new byte[]{0x1B, 0x24, 0x00, 0x00};

    public final static byte[] XL2 = new byte[]{0x1B, 0x24, 0x2C, 0x01};
    public final static byte[] XL3 = new byte[]{0x1B, 0x24, 0x2C, 0x01};
    public final static byte[] XL4 = new byte[]{0x1B, 0x24, 0x2C, 0x01};
    public final static byte[] XL5 = new byte[]{0x1B, 0x24, 0x3C, 0x01};

    public final static byte[] YL1 = new byte[]{0x1B, 0x28, 0x56, 0x02, 0x00, 60, 0x00};
    public final static byte[] YL2 = new byte[]{0x1B, 0x28, 0x56, 0x02, 0x00, 00, 0x00};
    public final static byte[] YL3 = new byte[]{0x1B, 0x28, 0x56, 0x02, 0x00, 90, 0x00};
    public final static byte[] YL4 = new byte[]{0x1B, 0x28, 0x56, 0x02, 0x00, 120, 0x00};
    public final static byte[] YL5 = new byte[]{0x1B, 0x28, 0x56, 0x02, 0x00, 8, 0x01};

    /**
     * printCellBar writes YRL7 between table rows. The bitmap paths write YRD3 before the first
     * row and after the last.
     */
    public final static short[] YRD3 = new short[]{0x1B, 0x28, 0x76, 0x02, 0x00, 0x03, 0x00};
    public final static short[] YRL2 = new short[]{0x1B, 0x28, 0x76, 0x02, 0x00, (short) 254, (short) 0xFF};
    public final static short[] YRL4 = new short[]{0x1B, 0x28, 0x76, 0x02, 0x00, (short) 252, (short) 0xFF};
    public final static short[] YRL5 = new short[]{0x1B, 0x28, 0x76, 0x02, 0x00, (short) 251, (short) 0xFF};
    public final static short[] YRL7 = new short[]{0x1B, 0x28, 0x76, 0x02, 0x00, (short) 249, (short) 0xFF};


    /**
     * 用24针模式(ESC * 39)打印位图，每个带状数据块24个点行
     *
     * @param image   位图
     * @param isReset 是否先设置行间距为0，并在结束后恢复默认行间距
     * @return 24针打印指令
     */
    public static byte[] draw2PxPointTwentyFourPin(Bitmap image, boolean isReset) {
        int index = 0;
        // Upper bound on the output. Each 24-dot band takes 5 header bytes, 3 bytes per column and
        // 4 trailer bytes (5 + 4 = 9), times the number of bands rounded up. The extra 1000 covers
        // the optional 3+2 spacing bytes. Only the first index bytes are copied out at the end.
        byte[] temp = new byte[(image.getWidth() * 3 + 9) * ((image.getHeight() + 23) / 24) + 1000];
        if (isReset) {
            temp[index++] = 0x1B;
            temp[index++] = (byte) 0x33;
            temp[index++] = (byte) 0;
        }
        // Float division rounds the band count up. A 40-row image gives 40 / 24f ≈ 1.67, so bands
        // 0 and 1 run. Rows past the bottom read as white because of px2Byte's bounds check.
        for (int r = 0; r < image.getHeight() / 24f; r++) {
            temp[index++] = 0x1B;
            temp[index++] = 0x2A;
            temp[index++] = 39;

            // The column count goes out as two bytes, low byte first. 1396 columns give nL = 116
            // and nH = 5.
            temp[index++] = (byte) (image.getWidth() % 256);//nL
            temp[index++] = (byte) (image.getWidth() / 256);//nH
            for (int i = 0; i < image.getWidth(); i++) {
                // Each column carries 3 bytes for its 24 vertical dots. k picks the 8-row slice
                // and j the row inside it, and the top row of each slice lands in bit 7.
                for (int k = 0; k < 3; k++) {
                    int value = 0;
                    for (int j = 0; j < 8; j++) {
                        int color = px2Byte(i, r * 24 + k * 8 + j, image);
                        value += (color << (7 - j));
                    }
                    temp[index++] = (byte) value;
                }
            }
            //走纸24点
            temp[index++] = 0x1B;
            // After each band the paper feeds 24 and a carriage return follows, so the next band
            // starts at the left edge.
            temp[index++] = 0x4A;
            temp[index++] = 24;
            temp[index++] = 0x0D;
        }
        // Restores the line spacing cleared at the start. When isReset is false, line spacing is
        // left to the caller, as in getCellBarTextImageBufferList, which writes
        // VERTICAL_SPACING_0_INCH itself.
        if (isReset) {
            temp[index++] = 0x1B;
            temp[index++] = 0x32;
        }
        // Trims the over-sized work array to the bytes actually written.
        byte[] result = new byte[index];
        System.arraycopy(temp, 0, result, 0, index);
        return result;
    }

    /**
     * 用8针模式(ESC * 0)打印位图，每个带状数据块8个点行
     *
     * @param image 输入位图
     * @return 8针打印指令
     */
    public static byte[] draw2PxPointEightPin(Bitmap image) {
        // Estimate of (width + 9) bytes per 8-dot band plus 1000 spare. Each band takes 5 header
        // bytes, one byte per column and 4 trailer bytes. The fixed 3-byte prefix and 2-byte
        // suffix fit within the spare.
        byte[] data = new byte[(int) ((image.getWidth() + 9) * ((float) image.getHeight() / 8f)) + 1000];
        int index = 0;
        data[index++] = (byte) 0x1B;
        data[index++] = (byte) 0x33;
        data[index++] = (byte) 0;//设置行间距

        // Same rounding up as the 24-pin loop. A 20-row image gives 2.5, so bands 0, 1 and 2 run.
        for (int r = 0; r < (float) image.getHeight() / 8; r++) {
            data[index++] = 0x1B;
            data[index++] = 0x2A;
            data[index++] = 0;
            data[index++] = (byte) (image.getWidth() % 256);//nL
            data[index++] = (byte) (image.getWidth() / 256);//nH
            for (int i = 0; i < image.getWidth(); i++) {
                int value = 0;
                // One byte holds 8 vertical dots with the top dot in bit 7. If only the third row
                // is dark, the value is 1 << 5 = 32.
                for (int j = 0; j < 8; j++) {
                    int color = px2Byte(i, r * 8 + j, image);
                    value += (color << (7 - j));
                }
                data[index++] = (byte) value;
            }
            data[index++] = 0x1B;
            data[index++] = 0x4A;
            data[index++] = 8;//走纸8点
            data[index++] = 0x0D;
        }
        // Unlike the 24-pin encoder, line spacing here is always zeroed at the start and restored
        // at the end.
        data[index++] = 0x1B;
        data[index++] = 0x32;
        byte[] dat = new byte[index];
        System.arraycopy(data, 0, dat, 0, index);
        return dat;
    }

    /**
     * 将彩色像素转换为黑白二值
     *
     * @param x
     * @param y
     * @param bit
     * @return 1 表示黑点，0 表示白点
     */
    private static byte px2Byte(int x, int y, Bitmap bit) {
        // Coordinates past the right or bottom edge count as white, which pads the last partial
        // band. Alpha is ignored, so a fully transparent 0x00000000 pixel has gray 0 and prints
        // black.
        if (x < bit.getWidth() && y < bit.getHeight()) {
            int pixel = bit.getPixel(x, y);//一个int型的颜色值 0xAARRGGBB
            int valueR = (pixel & 0xff0000) >> 16; // 红
            int valueG = (pixel & 0xff00) >> 8; // 绿
            int valueB = (pixel & 0xff); // 蓝
            int resultValue = rgb2Gray(valueR, valueG, valueB);
            // Threshold 128. Pure red (255, 0, 0) has gray 76 and prints a dot. Light gray (200,
            // 200, 200) comes out near 200 and stays white.
            if (resultValue < 128) return (byte) 1;
            else return 0;
        }
        return 0;
    }

    /**
     * 将RGB颜色信息转换成灰度值的简单算法：
     * Gray=R*0.299+G*0.587+B*0.114
     */
    public static int rgb2Gray(int r, int g, int b) {
        // The weights sum to 1, so channels in 0–255 give a result in the same range. The int cast
        // truncates, so (255, 0, 0) gives 76.245 → 76.
        return (int) (0.299 * r + 0.587 * g + 0.114 * b);
    }


    public static class BitmapXY {
        public Bitmap bitmap;
        public int y, x;
    }

    public byte[] calcPrintBuffer() throws IOException {
        // Setup is written once for the whole job, before the first page.
        initPrinter();
        for (PmPage page : pageList) {
            List<PmPage.NormalBar> header = page.getHeader();
            List<List<PmPage.CellBar>> cellList = page.getCellList();
            List<PmPage.NormalBar> footer = page.getFooter();
            if (header != null) {
                printNormalBar(header, false);
            }
            if (cellList != null) {
                printCellBar(cellList);
            }
            if (footer != null) {
                printNormalBar(footer, true);
            }
            // Every page ends with a form feed, even when its header, table and footer are all
            // null.
            lfAndOut();
        }
        // Closes the stream, so this method can run only once per instance.
        return flushAndClose();
    }

    public List<PmPrintReceipt.DataBuffer> calcPrintBufferList() throws IOException {
        List<PmPrintReceipt.DataBuffer> bufferList = new ArrayList<>();
        byte[] data;
        for (int i = 0; i < pageList.size(); i++) {
            PmPage page = pageList.get(i);
            // The position flags decide which chunk carries the one-time setup and which closing
            // chunk gets no row waiting value.
            boolean isFirstPage = (i == 0);
            boolean isLastPage = (i == pageList.size() - 1);
            // The setup bytes stay in bos and are carried by whichever chunk of the first page is
            // flushed first.
            if (isFirstPage) {
                initPrinter();
            }
            List<PmPage.NormalBar> header = page.getHeader();
            List<List<PmPage.CellBar>> cellList = page.getCellList();
            List<PmPage.NormalBar> footer = page.getFooter();
            if (header != null) {
                printNormalBar(header, false);
                // The header bars alone form one chunk, which keeps them apart from the table
                // bitmaps that follow.
                data = flush();
                if (data != null) {
                    bufferList.add(new PmPrintReceipt.DataBuffer(data, ROW_WAITING_TIME, CHANGE_PAPER_WAITING_TIME));
                }
            }
            if (cellList != null) {
                // Each cell bar of the table becomes its own chunk, rendered as a bitmap rather
                // than as box-drawing text.
                bufferList.addAll(getCellBarTextImageBufferList(cellList, fontSize));
            }
            if (footer != null) {
                // The footer is not flushed on its own. It shares the closing chunk with the form
                // feed.
                printNormalBar(footer, true);
            }

            lfAndOut();
            data = flush();
            if (data != null) {
                // Only the last page's closing chunk passes null instead of ROW_WAITING_TIME as
                // the second DataBuffer argument.
                bufferList.add(new PmPrintReceipt.DataBuffer(data, isLastPage ? null : ROW_WAITING_TIME, CHANGE_PAPER_WAITING_TIME));
            }
        }
        return bufferList;
    }


    private void initPrinter() throws IOException {
        // Typeface choice: the FourSize font size forces the black typeface before printFont is
        // looked at. A printFont that matches neither Song nor Black leaves the printer's own
        // default typeface.
        write(RESET);
        if (fontSize == PrintFontSize.FourSize.getValue()) {
            write(CHOOSE_CHINESE_FONT_FAMILY_BLACK);//选定字型
        } else if (printFont == PrintFont.Song.getValue()) {
            write(CHOOSE_CHINESE_FONT_FAMILY_SONG);//选定字型
        } else if (printFont == PrintFont.Black.getValue()) {
            write(CHOOSE_CHINESE_FONT_FAMILY_BLACK);//选定字型
        }
        // Written before getPageHeightCmd, whose value is counted in 1/60-inch steps.
        write(PAPER_UNIT_60);
        write(getPageHeightCmd());
        write(OPEN_AUTOMATIC_PAPER_FEED);
    }

    private void lfAndOut() throws IOException {
        // The only page terminator used by both generation paths.
        write(FF);
    }

    private void printNormalBar(List<PmPage.NormalBar> normalBarList, boolean isLast) throws IOException {
        // isLast is true for footers, which switch to 1/6-inch line spacing first. Headers keep
        // whatever spacing is in effect.
        if (isLast) {
            write(VERTICAL_SPACING_1_6_INCH);
        }
        for (PmPage.NormalBar normalBar : normalBarList) {
            if (normalBar.left != null) {
                print(normalBar.left, Align.LEFT);
            }
            if (normalBar.mid != null) {
                print(normalBar.mid, Align.CENTER);
            }
            if (normalBar.right != null) {
                print(normalBar.right, Align.RIGHT);
            }
            // A newline is written only when the bar has some content, so an all-null bar adds no
            // blank line. The three pieces share one line because each print call first returns to
            // position zero.
            if (normalBar.left != null || normalBar.mid != null || normalBar.right != null) {
                writeln();
            }
        }
    }

    private void print(PmPage.NormalItem normalItem, Align align) throws IOException {
        // Returning to position zero makes the padding from getPrintData count from the left
        // margin for every piece.
        write(XL1);
        if (normalItem.fontSize == PmPage.FontSize.Four) {
            write(FONT_FOUR_DOUBLE_OPEN);
        } else if (normalItem.fontSize == PmPage.FontSize.DoubleHeight) {
            write(FONT_FOUR_DOUBLE_OPEN);
            write(FONT_CHINESE_HALF_WIDTH_OPEN);
        }
        // The font size's width factor tells getPrintData how wide each byte prints, so the
        // padding matches the enlarged text.
        write(getPrintData(normalItem.text, align, normalItem.fontSize.getWidth()));
        if (normalItem.fontSize == PmPage.FontSize.Four) {
            write(FONT_FOUR_DOUBLE_CLOSE);
        } else if (normalItem.fontSize == PmPage.FontSize.DoubleHeight) {
            // Enlargements are closed in the reverse order they were opened.
            write(FONT_CHINESE_HALF_WIDTH_CLOSE);
            write(FONT_FOUR_DOUBLE_CLOSE);
        }
    }

    private void printCellBar(List<List<PmPage.CellBar>> cellBarList) throws IOException {
        // The box-drawn table is printed at 1/8-inch line spacing.
        write(VERTICAL_SPACING_1_8_INCH);
        for (int i = 0; i < cellBarList.size(); i++) {
            // YRL7 goes only between rows, never before the first.
            if (i > 0) {
                write(YRL7);
            }
            print(cellBarList.get(i));
        }
    }

    private void printCellBarTextImage(List<List<PmPage.CellBar>> cellBarList, int fontSize) throws IOException {
        // YRD3 is written around the whole table. Each inner list becomes one multi-row bitmap,
        // and only the final list gets a bottom line under its last row.
        write(YRD3);
        for (int i = 0; i < cellBarList.size(); i++) {
            List<PmPage.CellBar> row = cellBarList.get(i);
            printTextImage(row, fontSize, i == cellBarList.size() - 1);
        }

        write(YRD3);
    }


    private List<PmPrintReceipt.DataBuffer> getCellBarTextImageBufferList(List<List<PmPage.CellBar>> cellBarList, int fontSize) throws IOException {
        List<PmPrintReceipt.DataBuffer> bufferList = new ArrayList<>();
        final int imageWidth = PAPER_CONTENT_WIDTH_PIXEL;
        Bitmap bitmap;
        // The rows are flattened, so the grouping of cellBarList is lost: each cell bar becomes
        // one bitmap and one chunk.
        List<PmPage.CellBar> cellBars = new ArrayList<>();
        for (List<PmPage.CellBar> list : cellBarList) {
            cellBars.addAll(list);
        }
        for (int i = 0; i < cellBars.size(); i++) {
            PmPage.CellBar cellBar = cellBars.get(i);
            boolean drawTopBorder = (i == 0);
            boolean drawLastBottomBorder = (i == cellBars.size() - 1);
            // Before the first bar, line spacing is zeroed and the unit switched. Bands from later
            // bars then stack without gaps, because the encoder below is called with isReset
            // false.
            if (drawTopBorder) {
                write(YRD3);
                write(VERTICAL_SPACING_0_INCH);
                write(PAPER_UNIT_20);

            }

            // Only the first image draws a top line. Every later image relies on the bottom line
            // of the one above, so the stacked images form one grid.
            bitmap = getTextBarBitmap(cellBar, fontSize, imageWidth, drawTopBorder);
            // 添加二值化图片
            write(draw2PxPointTwentyFourPin(bitmap, false));
            // After the last bar, the unit and line spacing go back to what initPrinter and the
            // footer expect.
            if (drawLastBottomBorder) {
                write(PAPER_UNIT_60);
                write(VERTICAL_SPACING_1_6_INCH);
                write(YRD3);
            }
            // Each bar is flushed into its own DataBuffer, together with any commands written just
            // before it.
            byte[] data = flush();
            if (data != null) {
                bufferList.add(new PmPrintReceipt.DataBuffer(data, ROW_WAITING_TIME, CHANGE_PAPER_WAITING_TIME));
            }
        }
        return bufferList;
    }

    /**
     * 将单行单元格文本内容绘制成位图
     *
     * @param cellBar       单元格数据
     * @param fontSize      字号（像素）
     * @param imageWidth    位图宽度
     * @param drawTopBorder 是否绘制上边框
     * @return 位图
     */
    public Bitmap getTextBarBitmap(PmPage.CellBar cellBar, int fontSize, int imageWidth, boolean drawTopBorder) {
        final int PADDING_TOP_BOTTOM = CELL_PADDING_TOP_BOTTOM_PIXEL;// 单元格上、下内边距
        // Row height is the font size plus padding above and below. With padding 8 and font 24
        // this is 40 px, which the 24-pin encoder sends as two bands.
        final int imageHeight = PADDING_TOP_BOTTOM * 2 + fontSize;
        // Letter spacing in em, 0.01875. The pixel gap grows with fontSize.
        final float LETTER_SPACING = CHINESE_FONT_SIZE_24_LETTER_SPACING / FONT_SIZE_DEFAULT;
        Bitmap bitmap;
        Canvas canvas;
        Paint paint;
        float[] pts;
        int startX, startY, stopX, stopY;

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setColor(Color.BLACK);

        bitmap = Bitmap.createBitmap(imageWidth, imageHeight * 1, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // 上边框横线
        if (drawTopBorder) {
            canvas.drawLine(0, 0, imageWidth, 0, paint);
        }

        // 内分隔竖线
        List<PmPage.CellItem> list = cellBar.items;
        if (list != null && list.size() > 0) {
            int orginX = 0;
            pts = new float[cellBar.items.size() * 4];
            int idx = 0;
            for (int i = 0; i < cellBar.items.size(); i++) {
                PmPage.CellItem item = cellBar.items.get(i);
                // Column edges are cumulative and truncated. With width 1396 and ratios 30 and 70,
                // the first cell is 1396 × 30 / 100 = 418 px, so lines are drawn at x = 0 and x =
                // 418.
                int count = imageWidth * (item.ratio) / 100;
                startX = orginX;
                startY = 0;
                stopX = orginX;
                stopY = 0 + imageHeight;
                pts[idx++] = startX;
                pts[idx++] = startY;
                pts[idx++] = stopX;
                pts[idx++] = stopY;
                orginX += count;
            }
            canvas.drawLines(pts, paint);
        }

        // 右边框竖线，底边框横线
        canvas.drawLine(imageWidth - 1, 0, imageWidth - 1, 0 + imageHeight, paint);
        canvas.drawLine(0, imageHeight - 1, imageWidth, imageHeight - 1, paint);
        // Moves all text down by 0.6 of the padding, which leaves more blank space below the text
        // than above it.
        canvas.translate(0, PADDING_TOP_BOTTOM * 0.6f);


        // 文本
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(fontSize);
        textPaint.setLetterSpacing(LETTER_SPACING);
        StaticLayout l1, l2, l3;

        if (cellBar.items != null) {
            for (int i = 0; i < cellBar.items.size(); i++) {
                PmPage.CellItem item = cellBar.items.get(i);
                int cellMaxWidth = imageWidth * item.ratio / 100;
                String text1 = item.getLeftText();
                String text2 = item.getMidText();
                String text3 = item.getRightText();

                // 宽度不够时截断文本
                if (cellMaxWidth < getDesiredWidth(text1, textPaint) + getDesiredWidth(text2, textPaint) + getDesiredWidth(text3, textPaint)) {
                    String[] texts = getEllipsisText(cellMaxWidth, text1, text2, text3, textPaint);
                    text1 = texts[0];
                    text2 = texts[1];
                    text3 = texts[2];
                    float width1 = getDesiredWidth(text1, textPaint);
                    float width2 = getDesiredWidth(text2, textPaint);
                    float width3 = getDesiredWidth(text3, textPaint);
                }

                // All three layouts are as wide as the cell. Left, centre and opposite alignment
                // each put their text inside the same cell box.
                l1 = getLayout(textPaint, text1, Layout.Alignment.ALIGN_NORMAL, cellMaxWidth);
                l2 = getLayout(textPaint, text2, Layout.Alignment.ALIGN_CENTER, cellMaxWidth);
                l3 = getLayout(textPaint, text3, Layout.Alignment.ALIGN_OPPOSITE, cellMaxWidth);

                // Each layout is drawn at the cell origin: the shift by w1 is undone before l2,
                // and the shift by w2 before l3. The net shift is one cell width, so the next item
                // starts one cell to the right. An item whose three texts are all null does not
                // move the origin.
                Integer w1 = null;
                Integer w2 = null;
                if (l1 != null) {
                    l1.draw(canvas);
                    w1 = l1.getWidth();
                    canvas.translate(w1, 0);
                }
                if (l2 != null) {
                    if (w1 != null) {
                        canvas.translate(-w1, 0);
                    }
                    l2.draw(canvas);
                    w2 = l2.getWidth();
                    canvas.translate(w2, 0);
                }
                if (l3 != null) {
                    if (w2 != null) {
                        canvas.translate(-w2, 0);
                    }
                    l3.draw(canvas);
                    canvas.translate(l3.getWidth(), 0);
                }
            }
        }
        return bitmap;
    }


    /**
     * 将多行单元格文本内容绘制成一张位图
     *
     * @param cellBarList          单元格数据列表
     * @param fontSize             字号（像素）
     * @param imageWidth           位图宽度
     * @param drawLastBottomBorder 是否给最后一行绘制底边框
     * @return 位图
     */
    public Bitmap getTextBarBitmap(List<PmPage.CellBar> cellBarList, int fontSize, int imageWidth, boolean drawLastBottomBorder) {

        final int PADDING_TOP_BOTTOM = CELL_PADDING_TOP_BOTTOM_PIXEL;// 单元格上、下内边距
        final int cellBarHeight = PADDING_TOP_BOTTOM * 2 + fontSize;
        // The bitmap height is one row height times the number of bars, so an empty list gives a
        // height of 0.
        final int imageHeightAll = cellBarHeight * cellBarList.size();
        final float LETTER_SPACING = CHINESE_FONT_SIZE_24_LETTER_SPACING / FONT_SIZE_DEFAULT;

        Bitmap bitmap;
        Canvas canvas;
        Paint paint;
        float[] pts;
        int startX, startY, stopX, stopY;

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setColor(Color.BLACK);

        // 文本
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(fontSize);
        textPaint.setLetterSpacing(LETTER_SPACING);
        StaticLayout l1, l2, l3;

        bitmap = Bitmap.createBitmap(imageWidth, imageHeightAll, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < cellBarList.size(); i++) {
            PmPage.CellBar cellBar = cellBarList.get(i);
            // Every row draws its own top line at its local y = 0, and that line is the separator
            // from the row above. A bottom line is drawn only under the final row, and only when
            // the caller asks for it.
            boolean isLastRow = drawLastBottomBorder && (i == (cellBarList.size() - 1));

            // 上边框横线
            canvas.drawLine(0, 0, imageWidth, 0, paint);


            // 内分隔竖线
            List<PmPage.CellItem> list = cellBar.items;
            if (list != null && list.size() > 0) {
                int orginX = 0;
                pts = new float[cellBar.items.size() * 4];
                int idx = 0;
                for (int j = 0; j < cellBar.items.size(); j++) {
                    PmPage.CellItem item = cellBar.items.get(j);
                    int count = imageWidth * (item.ratio) / 100;
                    startX = orginX;
                    startY = 0;
                    stopX = orginX;
                    stopY = 0 + cellBarHeight;
                    pts[idx++] = startX;
                    pts[idx++] = startY;
                    pts[idx++] = stopX;
                    pts[idx++] = stopY;
                    orginX += count;
                }
                canvas.drawLines(pts, paint);
            }

            // 右边框竖线，底边框横线
            canvas.drawLine(imageWidth - 1, 0, imageWidth - 1, cellBarHeight, paint);
            if (isLastRow) {
                canvas.drawLine(0, cellBarHeight - 1, imageWidth, cellBarHeight - 1, paint);
            }

            // save/restore undoes the text shifts, so the translate after restore moves exactly
            // one row down.
            canvas.save();
            canvas.translate(0, PADDING_TOP_BOTTOM * 0.6f);

            if (cellBar.items != null) {
                for (int j = 0; j < cellBar.items.size(); j++) {
                    PmPage.CellItem item = cellBar.items.get(j);
                    int cellMaxWidth = imageWidth * item.ratio / 100;
                    String text1 = item.getLeftText();
                    String text2 = item.getMidText();
                    String text3 = item.getRightText();

                    // 宽度不够时截断文本
                    if (cellMaxWidth < getDesiredWidth(text1, textPaint) + getDesiredWidth(text2, textPaint) + getDesiredWidth(text3, textPaint)) {
                        String[] texts = getEllipsisText(cellMaxWidth, text1, text2, text3, textPaint);
                        text1 = texts[0];
                        text2 = texts[1];
                        text3 = texts[2];
                        float width1 = getDesiredWidth(text1, textPaint);
                        float width2 = getDesiredWidth(text2, textPaint);
                        float width3 = getDesiredWidth(text3, textPaint);
                    }

                    l1 = getLayout(textPaint, text1, Layout.Alignment.ALIGN_NORMAL, cellMaxWidth);
                    l2 = getLayout(textPaint, text2, Layout.Alignment.ALIGN_CENTER, cellMaxWidth);
                    l3 = getLayout(textPaint, text3, Layout.Alignment.ALIGN_OPPOSITE, cellMaxWidth);

                    Integer w1 = null;
                    Integer w2 = null;
                    if (l1 != null) {
                        l1.draw(canvas);
                        w1 = l1.getWidth();
                        canvas.translate(w1, 0);
                    }
                    if (l2 != null) {
                        if (w1 != null) {
                            canvas.translate(-w1, 0);
                        }
                        l2.draw(canvas);
                        w2 = l2.getWidth();
                        canvas.translate(w2, 0);
                    }
                    if (l3 != null) {
                        if (w2 != null) {
                            canvas.translate(-w2, 0);
                        }
                        l3.draw(canvas);
                        canvas.translate(l3.getWidth(), 0);
                    }
                }
            }
            canvas.restore();
            // Moves the origin to the next row, which is why every drawing call above uses y
            // values starting at 0.
            canvas.translate(0, cellBarHeight);
        }
        ImageUtils.saveBitmap((Context) null, bitmap);
        return bitmap;
    }

    private void printTextImage(List<PmPage.CellBar> cellBarList, int fontSize, boolean isLast) throws IOException {
        final int imageWidth = PAPER_CONTENT_WIDTH_PIXEL;
        Bitmap bitmap = getTextBarBitmap(cellBarList, fontSize, imageWidth, isLast);
        // 添加二值化图片
        if (PinMode == ImagePinMode.P24) {
            write(draw2PxPointTwentyFourPin(bitmap, true));
        } else {
            write(draw2PxPointEightPin(bitmap));
        }
    }


    public static float getSpaceWidth(int fontSize) {
        // Width of one SPACE at this size, measured with PmPrint's letter spacing.
        float width = getDesiredWidth(SPACE, fontSize);
        return width;
    }

    /**
     * 计算字符宽度
     *
     * @param source
     * @param fontSize
     * @return
     */
    public static float getDesiredWidth(CharSequence source, int fontSize) {
        // Measures with a fresh TextPaint whose letter spacing comes from PmPrint, not from the
        // constant used by the paint in getTextBarBitmap.
        if (source == null) {
            return 0;
        }
        final float letterSpacing = PmPrint.getLetterSpaceInEm();
        final TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(fontSize);
        textPaint.setLetterSpacing(letterSpacing);
        return getDesiredWidth(source, textPaint);
    }

    public static int getSpaceCount(float width, int fontSize) {
        // Number of spaces that fit in width, truncated. If a space measured 6.5 px, a width of 40
        // px would give 6.
        float spaceWidth = getSpaceWidth(fontSize);
        return (int) (width / spaceWidth);
    }

    /**
     * 计算字符宽度
     *
     * @param source
     * @param paint
     * @return
     */
    public static float getDesiredWidth(CharSequence source, TextPaint paint) {

        // TextUtils.isEmpty treats null and "" alike and returns 0 without measuring. Otherwise
        // this is the single-line width, including the paint's letter spacing.
        return TextUtils.isEmpty(source) ? 0 : StaticLayout.getDesiredWidth(source, paint);
    }

    /**
     * 从右文本起逐字截断，直到三段文本的总宽度不超过单元格宽度
     *
     * @param cellMaxWidth
     * @param text1        左文本
     * @param text2        中文本
     * @param text3        右文本
     * @param textPaint
     * @return
     */
    private String[] getEllipsisText(int cellMaxWidth, String text1, String text2, String text3, TextPaint textPaint) {
        float len1;
        float len2;
        float len3;
        len1 = getDesiredWidth(text1, textPaint);
        len2 = getDesiredWidth(text2, textPaint);
        len3 = getDesiredWidth(text3, textPaint);
        // Removes one character per pass from the right text until it is empty, then from the
        // middle text, then from the left, re-measuring all three each time.
        while (cellMaxWidth < len1 + len2 + len3) {
            if (text3 != null && text3.length() > 0) {
                text3 = StringUtils.removeLastChar(text3);
            } else if (text2 != null && text2.length() > 0) {
                text2 = StringUtils.removeLastChar(text2);
            } else if (text1 != null && text1.length() > 0) {
                text1 = StringUtils.removeLastChar(text1);
            }

            len1 = getDesiredWidth(text1, textPaint);
            len2 = getDesiredWidth(text2, textPaint);
            len3 = getDesiredWidth(text3, textPaint);
        }

        return new String[]{text1, text2, text3};
    }

    /**
     * 按字节长度从右文本起逐字截断，直到三段文本的总字节长度不超过单元格宽度
     *
     * @param cellMaxWidth
     * @param text1        左文本
     * @param text2        中文本
     * @param text3        右文本
     * @return
     */
    private String[] getEllipsisText(int cellMaxWidth, String text1, String text2, String text3) {
        int len1 = getBytesLength(text1);
        int len2 = getBytesLength(text2);
        int len3 = getBytesLength(text3);
        // Byte-counted version of the same trimming. Widths of 6 + 2 + 3 bytes against a limit of
        // 10 drop one character from the right text and then stop at 10.
        while (cellMaxWidth < len1 + len2 + len3) {
            if (text3 != null && text3.length() > 0) {
                text3 = StringUtils.removeLastChar(text3);
            } else if (text2 != null && text2.length() > 0) {
                text2 = StringUtils.removeLastChar(text2);
            } else if (text1 != null && text1.length() > 0) {
                text1 = StringUtils.removeLastChar(text1);
            }

            len1 = getBytesLength(text1);
            len2 = getBytesLength(text2);
            len3 = getBytesLength(text3);
        }

        return new String[]{text1, text2, text3};
    }


    /**
     * 当前点阵模式的dpi
     *
     * @return
     */
    public static int getDpi() {
        // Reads PinMode at call time. The static pixel constants, however, captured the dpi at
        // class initialisation.
        return PinMode.getDpi();
    }

    private static StaticLayout getLayout(TextPaint textPaint, String source, Layout.Alignment alignment, int maxWidth) {

        // A null text gives no layout. getTextBarBitmap uses that to skip both drawing and
        // shifting for that part.
        if (source == null) {
            return null;
        }
        // A single line, ellipsized at the end and as wide as the cell, keeps any leftover
        // overflow inside the cell.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(source, 0, source.length(), textPaint, maxWidth);
        builder.setAlignment(alignment);
        builder.setIncludePad(false);
        builder.setEllipsize(TextUtils.TruncateAt.END);
        builder.setMaxLines(1);
        StaticLayout layout = builder.build();
        return layout;
    }


    /**
     * 将文本列表按等间距排成一行
     *
     * @param lineWidth   行宽
     * @param marginLeft  左边距
     * @param marginRight 右边距
     * @param texts       文本列表
     * @return
     */
    public static String printDataEqualGap(int lineWidth, int marginLeft, int marginRight, List<String> texts) {
        if (texts.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int textLength = 0;
        for (String text : texts) {
            textLength += getBytesLength(text);
        }
        // Margins only reduce the free space; no spaces are written for them. For lineWidth 48,
        // margins 2 and 2, and texts "AB", "CDE", "F", 48 − 4 − 6 = 38 bytes are free.
        int leftSpace = lineWidth - marginLeft - marginRight - textLength;
        boolean single = texts.size() == 1;
        // 只有一个文本时，剩余空间全部放在其后
        int gap = leftSpace / (texts.size() - (single ? 0 : 1));
        for (int i = 0; i < texts.size(); i++) {
            builder.append(texts.get(i));
            boolean appendGap = i < texts.size() - 1;
            if (single) {
                appendGap = i <= texts.size() - 1;
            }
            // A negative or zero gap adds no spaces, so texts that are too long are simply joined
            // together.
            if (appendGap && gap > 0) {
                for (int j = 0; j < gap; j++) {
                    builder.append(SPACE);
                }
            }
        }
        return builder.toString();
    }


    private void print(List<PmPage.CellBar> cellBarList) throws IOException {
        // Segment joining is switched on for the whole table and off only after its last row.
        write(JOIN_LINE_SEGMENT_OPEN);//打开线段拼接功能
        for (int j = 0; j < cellBarList.size(); j++) {
            PmPage.CellBar bar = cellBarList.get(j);
            if (j == 0) {
                // The first row is opened by the top border. Every later row starts with a middle
                // separator line.
                writeln(getTableStart(bar.getCellWidthArray()));
            } else {
                writeln(getTableMid(bar.getCellWidthArray()));
            }
            // The vertical-bar line is written without a newline. XL1 returns to position zero,
            // and the cell text then prints over that same line.
            write(getTableCol(bar.getCellWidthArray()));
            write(XL1);
            writeln(getText(bar));
            // The bottom border uses the widths of the last row.
            if (j == cellBarList.size() - 1) {
                writeln(getTableLast(bar.getCellWidthArray()));
            }
        }
        write(JOIN_LINE_SEGMENT_CLOSE);//关闭线段拼接功能
    }

    private String getText(PmPage.CellBar cellBar) {
        StringBuffer text = new StringBuffer();
        if (cellBar.items != null) {
            for (int i = 0; i < cellBar.items.size(); i++) {
                PmPage.CellItem item = cellBar.items.get(i);
                boolean first = (i == 0);
                boolean last = (i == cellBar.items.size() - 1);
                String text1 = item.getLeftText();
                String text2 = item.getMidText();
                String text3 = item.getRightText();
                int len1 = getBytesLength(text1);
                int len2 = getBytesLength(text2);
                int len3 = getBytesLength(text3);
                int len = len1 + len2 + len3;
                int cellSpace = item.getCellWidth();
                int spaces = cellBar.items.size() - 1;
                // The text line gets a leading space before the first item and a trailing space
                // after the last. In a one-item row both fall in the same cell, so its space
                // shrinks by 2.
                if (spaces == 0) {
                    cellSpace = cellSpace - 2;
                }
                if (cellSpace < len) {
                    //字符串太长超出栏目宽度时对字符串进行截断处理
                    String[] strings = getEllipsisText(cellSpace, text1, text2, text3);
                    text1 = strings[0];
                    text2 = strings[1];
                    text3 = strings[2];
                    len1 = getBytesLength(text1);
                    len2 = getBytesLength(text2);
                    len3 = getBytesLength(text3);
                    len = len1 + len2 + len3;
                }

                int cellLen = cellSpace;
                // Example: width 20 with "A" (1 byte), "BB" (2) and "中" (2) leaves 15. That splits
                // into 7 spaces, 7 spaces and 1 extra, giving 1 + 7 + 2 + 8 + 2 = 20 bytes.
                int leftLeft = cellLen - len1 - len2 - len3; //还剩多少空间
                //将剩余空间均分
                int leftLen = leftLeft / 2;
                int leftLen2 = leftLeft % 2;

                if (first) {
                    text.append(SPACE);
                }
                if (len1 > 0) {
                    text.append(text1);
                }

                for (int j = 0; j < leftLen; j++) {
                    text.append(SPACE);
                }
                if (len2 > 0) {
                    text.append(text2);
                }
                for (int j = 0; j < leftLen; j++) {
                    text.append(SPACE);
                }
                if (leftLen2 == 1) {
                    text.append(SPACE);
                }
                if (len3 > 0) {
                    text.append(text3);
                }
                if (last) {
                    text.append(SPACE);
                }
            }
        }
        return text.toString();
    }


    /**
     * 表格上边框线
     */
    private String getTableStart(int[] arr) {
        // Widths are in GBK bytes, so the line comes out as wide as the text rows below it.
        return getTableLine(arr, TOP_LEFT_CORNER, TOP_RIGHT_CORNER, TOP_T, SINGLE_LINE, 2);
    }

    /**
     * 表格中间分隔线
     **/
    private String getTableMid(int[] arr) {
        return getTableLine(arr, MIDDLE_LEFT_CORNER, MIDDLE_RIGHT_CORNER, CROSS_CORNER, SINGLE_LINE, 2);
    }

    private String getTableCol(int[] arr) {
        // Vertical bars with space filler. The step is 1 because each space is one byte.
        return getTableLine(arr, VERTICAL_LINE, VERTICAL_LINE, VERTICAL_LINE, SINGLE_SPACE, 1);
    }

    private String getTableLast(int[] arr) {
        return getTableLine(arr, BOTTOM_LEFT_CORNER, BOTTOM_RIGHT_CORNER, BOTTOM_T, SINGLE_LINE, 2);
    }


    protected String getTableLine(int[] arr, String left, String right, String mid, String patten, int skip) {
        String text = "";
        // A single column loses 4 bytes for both end symbols. For {20} the result is "┌" + 8 × "─"
        // + "┐" = 2 + 16 + 2 = 20 bytes.
        if (arr.length == 1) {
            int len = arr[0];
            text += left;
            text += copyN((len - 4) / skip, patten);//假如只有一个数据，长度要减去首尾共4个字节
            text += right;
        } else {
            // For {10, 12}: first cell "┌" + 4 × "─" = 10 bytes, last cell "┬" + 4 × "─" + "┐" =
            // 12 bytes. Integer division drops an odd byte, so a width of 11 also yields 10 bytes.
            for (int i = 0; i < arr.length; i++) {
                int len = arr[i];
                if (i == 0) {
                    text += left;
                    text += copyN((len - 2) / skip, patten);//第一个长度减去左边框2个字节
                } else if (i == arr.length - 1) {
                    text += mid;
                    text += copyN((len - 4) / skip, patten);//最后长度减去左右边框4个字节
                    text += right;
                } else {
                    text += mid;
                    text += copyN((len - 2) / skip, patten);//中间长度减去左边框2个字节
                }
            }
        }
        return text;
    }

    protected String getTextLeft(int[] arr, String[] row) {
        // Starts with one space. A text longer than its column gets no padding, and its extra
        // bytes push the later columns right. row needs at least arr.length entries.
        StringBuffer sb = new StringBuffer(SPACE);
        for (int i = 0; i < arr.length; i++) {
            String txt = row[i];
            int len = getBytesLength(txt);
            sb.append(txt);
            int count = arr[i] - len;// 字符与栏目相差空格数
            for (int j = 0; j < count; j++) {
                sb.append(SPACE);
            }
        }
        return sb.toString();
    }

    protected String getTextCenter(int[] arr, String[] row) {
        StringBuffer sb = new StringBuffer(SPACE);
        for (int i = 0; i < arr.length; i++) {
            String txt = row[i];
            int len = getBytesLength(txt);
            // For a column width of 6, "AB" gives "  AB  ". "ABC" gives count 1 and remainder 1,
            // so " ABC  " with the extra space on the right.
            int count = (arr[i] - len) / 2;// 每侧补的空格数
            int flag = (arr[i] - len) % 2;// 余数
            for (int j = 0; j < count; j++) {
                sb.append(SPACE);
            }
            sb.append(txt);
            for (int j = 0; j < count; j++) {
                sb.append(SPACE);
            }
            if (flag == 1) {
                sb.append(SPACE);
            }
        }
        return sb.toString();
    }

    protected String copyN(int n, String msg) {
        String text = "";
        // Returns "" for n of zero or less.
        for (int i = 0; i < n; i++) {
            text += msg;
        }
        return text;
    }

    /**
     * 毫米转换为像素
     *
     * @param mm
     * @return
     */
    public static int getPixel(double mm) {
        // Uses the current PinMode dpi. With P8 at 60 dpi, 197 mm gives about 465 pixels instead
        // of about 1396.
        return (int) MathUtils.multiply2(MathUtils.divide2(mm, INCH_UNIT), getDpi());
    }

    /**
     * 计算字节长度
     *
     * @param text
     * @return
     */
    public static int getBytesLength(String text) {
        if (text == null) {
            return 0;
        }
        // Null counts as 0. "合计A" is 5 bytes: 2 + 2 + 1.
        return text.getBytes(Charset.forName(charsetName)).length;
    }

    /**
     * 按对齐方式在文本前补空格
     *
     * @param text        文本
     * @param align       对齐方式
     * @param widthFactor 字宽倍数
     * @return
     */
    public String getPrintData(String text, Align align, double widthFactor) {
        StringBuilder builder = new StringBuilder();
        // Example: paperWidth 80, "合计" (4 bytes) at width factor 2 gives textWidth 8. CENTER
        // leaves (80 − 8) / 2 = 36, RIGHT leaves 72.
        int textWidth = (int) (getBytesLength(text) * widthFactor);
        int spaceWidth = align == Align.CENTER ? (paperWidth - textWidth) / 2 : align == Align.RIGHT ? paperWidth - textWidth : 0;
        // The padding spaces print at the same enlargement, so the count is divided by
        // widthFactor. 36 / 2 gives 18 spaces. A factor of 1.5 with the same 36 would give 24.
        for (int i = 0; i < spaceWidth / widthFactor; i++) {
            builder.append(SPACE);
        }
        return builder.append(text).toString();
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

    public int getFontSize() {
        return fontSize;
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

    public void writeln(String s) throws IOException {
        // The text and its line feed are encoded in one GBK write. getBytes with a charset name
        // can throw UnsupportedEncodingException, which is an IOException.
        byte[] buffer = (s + "\n").getBytes(charsetName);
        bos.write(buffer, 0, buffer.length);
    }

    public void write(String s) throws IOException {
        byte[] buf = s.getBytes(charsetName);
        bos.write(buf, 0, buf.length);
    }

    public void writeln() throws IOException {
        byte[] buf = "\n".getBytes(charsetName);
        bos.write(buf, 0, buf.length);
    }

    /**
     * 写入指令
     */
    private void write(byte[] outData) throws IOException {
        bos.write(outData);
    }

    /**
     * 设置页长指令，单位为1/60英寸
     */
    public int[] getPageHeightCmd() {
        // Converts mm to 1/60-inch units, then splits the value low byte first. With exact
        // division, 254 mm is 600 units, sent as 88 and 2. Any rounding in MathUtils can shift the
        // result slightly.
        int height = (int) MathUtils.divide2(paperHeight, MathUtils.divide2(INCH_UNIT, 60));
        return new int[]{0x1B, 0x28, 0x43, 0x02, 0x00, (height % 256), (height / 256)};
    }

    /**
     * 写入指令，每个元素写入一个字节
     */
    private void write(short[] outData) throws IOException {
        for (int i = 0; i < outData.length; i++) {
            // OutputStream.write(int) keeps only the low 8 bits, so (short) 254 goes out as 0xFE
            // and (short) 0xFF as 0xFF.
            bos.write(outData[i]);
        }
    }

    /**
     * 写入指令，每个元素写入一个字节
     */
    private void write(int[] outData) throws IOException {
        for (int i = 0; i < outData.length; i++) {
            bos.write(outData[i]);
        }
    }

    /**
     * 刷新并清空缓冲区，并将缓冲区内容返回
     */
    public byte[] flush() {
        byte[] rs;
        try {
            // toByteArray copies the contents, and reset empties the stream but keeps it usable.
            // The result is a zero-length array when nothing was written since the last flush;
            // null is returned only if an IOException is caught.
            bos.flush();
            rs = bos.toByteArray();
            bos.reset();
        } catch (IOException ioe) {
            rs = null;
            ioe.printStackTrace();
        }
        return rs;
    }

    /**
     * 刷新并清空缓冲区，并将缓冲区内容返回，然后关闭输出
     */
    public byte[] flushAndClose() {
        byte[] rs;
        try {
            // Afterwards bos is null, so any further write, flush or close on this instance throws
            // NullPointerException. This must be the last call, as calcPrintBuffer makes it.
            bos.flush();
            rs = bos.toByteArray();
            bos.close();
            bos = null;
        } catch (IOException ioe) {
            rs = null;
            ioe.printStackTrace();
        }
        return rs;
    }

    /**
     * 关闭输出
     */
    public void close() {
        try {
            // Drops any unflushed bytes without returning them. It leaves bos null just as
            // flushAndClose does, so call it at most once and never after flushAndClose.
            bos.close();
            bos = null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
