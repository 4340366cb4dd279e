/*
 * Builds a buffer of ZPL printer commands in memory. Each public method formats one command as
 * text and passes it to writeCommand, which encodes it as GB18030 and appends the bytes to the
 * shared commandBytes vector; getCommandBytes hands that vector to the caller. Bytes appear in
 * call order, and startFormat and endFormat emit ^XA and ^XZ, so label content goes between them.
 * Images take two routes: downloadImage stores a hex raster under a key for recallGraphic, while
 * printImageData writes a ^GFB header and then raw dithered rows through addBytes. Nested enums
 * supply the fixed parameter values.
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.gprinter.utils.BitmapRasterizer;
import com.gprinter.utils.BitmapUtils;

import device.image.encode.CommandEncoder;
import device.image.encode.RasterImage;
import device.image.encode.ZebraImage;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * ZPL 指令集合，生成的指令字节可通过 {@link #getCommandBytes()} 获取
 */

public class ZPLCommand {

    /**
     * Used only as the log tag for the argument checks in downloadImage.
     */
    private static final String TAG = "ZPLCommand";

    /**
     * The one growing buffer every method appends to. No method here clears it, so bytes pile up
     * for the life of the instance; each byte is boxed into a Byte.
     */
    Vector<Byte> commandBytes = null;

    public ZPLCommand() {
        super();
        // Starts with an empty buffer, so getCommandBytes before any call returns an empty vector.
        commandBytes = new Vector<>();
    }

    /**
     * 设置默认字体
     *
     * @param fontName   字体名称 (0-9 A-Z)
     * @param fontHeight 字体高度(范围0-9999，超出时使用9)
     * @param fontW      字体宽度(范围0-9999，超出时使用5)
     */
    public void setDefaultFont(String fontName, int fontHeight, int fontW) {
        // Format：^CFf,h,w

        if (fontHeight < 0 || fontHeight > 9999) {
            // Out-of-range values are replaced by fixed defaults, not clamped: a height of -1 or
            // 10000 becomes 9, and a bad width becomes 5 below.
            fontHeight = 9;
        }
        if (fontW < 0 || fontW > 9999) {
            fontW = 5;
        }
        String strBuf = "";
        // For fontName "0", height 30 and width 20 this gives "^CF0,30,20\r\n"; fontName is
        // inserted as given, without checking.
        strBuf = ("^CF" + fontName + ",");
        strBuf += (fontHeight + ",");
        strBuf += (fontW + "\r\n");

        writeCommand(strBuf);
    }

    /**
     * 设置字体
     *
     * @param fontName   字体名称 (0-9 A-Z)
     * @param rotation   字体旋转方向
     * @param fontW      字体宽度(范围10-1500)
     * @param fontHeight 字体高度(范围10-1500)
     */
    public void setFont(String fontName, Rotation rotation, int fontW, int fontHeight) {
        // Format：^A f,o,h,w
        if (fontHeight < 10) {
            // Unlike setDefaultFont, these values are clamped to 10–1500: a height of 5 becomes
            // 10, and 2000 becomes 1500.
            fontHeight = 10;
        } else if (fontHeight > 1500) {
            fontHeight = 1500;
        }
        if (fontW < 10) {
            fontW = 10;
        } else if (fontW > 1500) {
            fontW = 1500;
        }
        String strBuf = "";
        // The parameters arrive as width then height, but the command writes height first:
        // setFont("0", ROTATION_0, 20, 30) yields "^A0,N,30,20\r\n".
        strBuf = ("^A" + fontName + ",");
        strBuf += (rotation.getValue() + ",");
        strBuf += (fontHeight + ",");
        strBuf += (fontW + "\r\n");

        writeCommand(strBuf);
    }

    /**
     * 标签定义开始
     */
    public void startFormat() {

        String strBuf = "";

        // Opens a label format; nothing checks that endFormat is called later.
        strBuf = "^XA\r\n";

        writeCommand(strBuf);
    }

    /**
     * 添加文本
     *
     * @param x       x坐标
     * @param y       y坐标
     * @param content 文本内容
     */
    public void addText(int x, int y, String content) {
        String strBuf = "";
        // ^Fo sets the field origin, ^FD carries the data and ^FS ends the field. For example,
        // addText(10, 20, "ABC") gives "^Fo10,20^FDABC^FS\r\n".
        strBuf = "^Fo" + x + "," + y + "^FD" + content + "^FS\r\n";
        writeCommand(strBuf);
    }

    /**
     * 添加文本
     *
     * @param x       x坐标
     * @param y       y坐标
     * @param content 文本内容
     */
    public void addFontText(Font font, Rotation rotation, int fontHeight, int fontW, int x, int y, String content) {
        String strBuf = "";
        // The Font value already holds the "^A" prefix, so FONT_0 with ROTATION_0, 30 and 20
        // starts "^A0,N,30,20^Fo..."; height comes before width, and neither is clamped here.
        strBuf = (font.getValue() + ",");
        strBuf += (rotation.getValue() + ",");
        strBuf += (fontHeight + ",");
        strBuf += (fontW + "^Fo" + x + "," + y + "^FD" + content + "^FS\r\n");
        writeCommand(strBuf);
    }

    /**
     * 画一个矩形
     *
     * @param x         x 坐标
     * @param y         y 坐标
     * @param width     宽
     * @param height    高
     * @param lineThick 边框粗细
     */
    public void drawBox(int x, int y, int width, int height, int lineThick) {
        // Format：^GB w,h,t
        String strBuf = "";
        // drawBox(0, 0, 100, 50, 2) gives "^FO0,0^GB100,50,2^FS\r\n"; no argument is
        // range-checked.
        strBuf = ("^FO" + x + "," + y);
        strBuf += ("^GB" + width + "," + height + "," + lineThick);
        strBuf += ("^FS\r\n");

        writeCommand(strBuf);
    }

    /**
     * 按 GB18030 编码写入指令
     */
    private void writeCommand(String command) {
        // An empty command appends nothing.
        byte[] commandbuf = null;
        if (!command.equals("")) {
            try {
                // GB18030 keeps ASCII as single unchanged bytes, so command letters pass through
                // as written while Chinese text in field data becomes multi-byte sequences.
                commandbuf = command.getBytes("GB18030");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Bytes are appended one at a time, in order, to the shared vector.
            for (int i = 0; i < commandbuf.length; i++) {
                commandBytes.add(commandbuf[i]);
            }
        }
    }

    /**
     * 添加序列号文本
     *
     * @param x
     * @param y
     * @param reference ^Fo_,_^SN_,_,_^FS 其中的_输入锁需要^Fo对应的参数
     * @param increase  每次ZPL file的编号将增加
     * @param isRight   false: 是没有该值，打印机会搜索下一位的正整数值。 true:
     *                  是负整数值说明向右移动数值位数。
     */
    public void addSerialText(int x, int y, String reference, int increase, CodeMark isRight) {
        // ^Fo _,_^SN_,,_^FS
        String strBuf = "";
        // reference goes in raw between ^SN and the first comma, followed by increase and the Y/N
        // flag, e.g. "^Fo10,10^SN001,1,Y^FS\r\n".
        strBuf = "^Fo" + x + "," + y + "^SN" + reference + "," + increase + "," + isRight.getValue() + "^FS\r\n";
        writeCommand(strBuf);
    }

    /**
     * 标签定义结束
     */
    public void endFormat() {

        String strBuf = "";

        // Closes the label format opened by startFormat.
        strBuf = "^XZ\r\n";

        writeCommand(strBuf);
    }

    /**
     * 字体位置重新设置
     *
     * @param o  字体方向
     * @param justification 字体对齐
     */
    public void setFieldOrientation(Rotation o, Align justification) {
        // ^FWr,j r: 旋转方向, j: 对齐方式

        String strBuf = "";

        // Because the expression is already a String, ',' is appended as a character and not added
        // as a number: ROTATION_90 with Align_1 gives "^FWR,1\r\n".
        strBuf = ("^FW" + o.getValue() + ',' + justification.getValue()
                + "\r\n");

        writeCommand(strBuf);
    }

    /**
     * Label Home,标签主页定义了自己的位置标签相对于顶部和左侧的标签 打印机能容纳。
     * ^LH x,y x:水平位置（单位为点） x输入左边的位置。 y:是垂直标签主页的位置。
     *
     * @param x
     * @param y
     */
    public void setLabelHome(int x, int y) {

        String strBuf = "";
        // x and y are written unchecked.
        strBuf = ("^LH" + x + "," + y + "\r\n");
        // add to vector
        writeCommand(strBuf);
    }

    /**
     * 标签长度
     *
     * @param length ^LL _:在growing标签或mark标签/点,输入的是1-32000.
     */
    public void setLabelLength(int length) {
        String strBuf = "";
        // The length is written as given; the 1–32000 range in the javadoc is not enforced.
        strBuf = ("^LL" + length + "\r\n");
        // add to vector
        writeCommand(strBuf);
    }

    /**
     * Label Top，标签顶部偏移
     *
     * @param labelling 偏移量，范围 -120 到 120
     */
    public void setLabelTop(int labelling) {
        // Clamped to -120..120, so 200 becomes 120 and -300 becomes -120.
        if (labelling > 120) {
            labelling = 120;
        }
        if (labelling < -120) {
            labelling = -120;
        }
        String strBuf = "";

        strBuf = ("^LT" + labelling + "\r\n");

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * Label Reverse,^LR默认情况下是N，打印黑色，^LRY颠倒了他将印的颜色。黑色变成白色转化 白色为黑色,数字颠倒了，白色有了一个黑色轮廓。
     * ^LR Y,N，是N,Y，为关闭先前的^LR打印启用标签颠倒. ^LRY,最终不会被重置在下一个标签的开始。
     */
    public void setLabelReverse(CodeMark print) {
        String strBuf = "";

        // Emits ^LRY or ^LRN from the CodeMark value.
        strBuf = ("^LR" + print.getValue() + "\r\n");

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * Print Mirror Image (^PM)
     *
     * @param mirror Y: 镜像打印 N: 正常打印
     */
    public void setMirrorImage(CodeMark mirror) {
        String strBuf = "";

        // Emits ^PMY or ^PMN.
        strBuf = ("^PM" + mirror.getValue() + "\r\n");

        writeCommand(strBuf);
    }

    /**
     * Media Cut，打开或关闭每张标签的裁切
     */
    public void setMediaCut(CodeMark isEveryCut) {

        String strBuf = "";

        // Reads the enum's private field directly, which the outer class may do with a nested
        // enum; the result is the same as getValue().
        strBuf = ("^MC" + isEveryCut.value + "\r\n");

        writeCommand(strBuf);
    }

    /**
     * 打印布局 (^PO)
     *
     * @param orientation N-不旋转（默认）， I-旋转180度
     */
    public void setPrintOrientation(Orientation orientation) {

        String strBuf = "";

        // Emits ^PON or ^POI.
        strBuf = ("^PO" + orientation.getValue() + "\r\n");

        writeCommand(strBuf);
    }

    /**
     * Print Speed , 设置打印速度
     *
     * @param speed 速度 ^PR _
     */
    public void setPrintSpeed(Speed speed) {

        String strBuf = "";
        // The Speed constant's string follows ^PR directly.
        strBuf = ("^PR" + speed.getValue() + "\r\n");

        writeCommand(strBuf);
    }

    /**
     * 发送 ^JZ 指令
     */
    public void printerReset(CodeMark cal) {

        String strBuf = "";
        // The flag becomes the only ^JZ parameter, giving ^JZY or ^JZN.
        strBuf = ("^JZ" + cal.getValue() + "\r\n");
        // add to vector
        writeCommand(strBuf);
    }

    /**
     * 打印配置标签 (~WC)
     */
    public void printConfigLabel() {

        String strBuf = "";
        // Sends ~WC with no parameters.
        strBuf = ("~WC" + "\r\n");

        writeCommand(strBuf);
    }

    /**
     * 设置打印黑度 (~SD)
     *
     * @param d 黑度 0-30
     */
    public void setDarkness(Darkness d) {

        String strBuf = "";

        // Darkness_15, for example, gives "~SD15\r\n"; the enum limits the value to 0–30.
        strBuf = ("~SD" + d.getValue() + "\r\n");

        writeCommand(strBuf);
    }

    /**
     * 打印宽度
     *
     * @param width 打印宽度（点）
     */
    public void setPrintWidth(int width) {
        String strBuf = "";
        // The width in dots is written unchecked.
        strBuf = ("^PW" + width + "\r\n");
        // add to vector
        writeCommand(strBuf);
    }

    /**
     * 撕纸位置调整 (~TA)
     *
     * @param off 调整量，范围 -120 到 120
     */
    public void setTearOffAdjust(int off) {

        // Clamped to -120..120, the same way as setLabelTop.
        if (off > 120) {
            off = 120;
        }
        if (off < -120) {
            off = -120;
        }
        String strBuf = "";
        strBuf = ("~TA" + off + "\r\n");
        // add to vector
        writeCommand(strBuf);
    }

    /**
     * 介质跟踪类型 (^MN)
     *
     * @param on 介质跟踪类型
     */

    public void setMediaTracking(PageType on) {

        String strBuf = "";

        // The PageType letter follows ^MN.
        strBuf = ("^MN" + on.getValue() + "\r\n");

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * Media Type (^MT)，T: 热转印介质，D: 热敏介质
     */
    public void setMediaType(MediaType mediaType) {
        String strBuf = "";

        // Emits ^MTT or ^MTD.
        strBuf = ("^MT" + mediaType.getValue() + "\r\n");

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * 打印模式 (^MM)
     *
     * @param printMode 打印模式
     * @param reset     预剥离选项
     */
    public void setPrintMode(PrintMode printMode, CodeMark reset) {
        String strBuf = "";
        // Two comma-separated parameters, e.g. PrintMode_T with Mark_N gives "^MMT,N\r\n".
        strBuf = ("^MM" + printMode.getValue() + "," + reset.getValue() + "\r\n");

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * 导入图片
     *
     * @param bitmap 传入的bitmap
     * @param key    存入打印机的图片编号
     * @param width  bitmap的width
     */
    public void downloadImage(Bitmap bitmap, String key, int width) {
        // Invalid input only logs, with an exception object attached for the stack trace, and
        // returns without appending any bytes.
        if (bitmap == null) {
            Log.e(TAG, "bitmap can not be null", new NullPointerException());
            return;
        }

        if (bitmap.isRecycled()) {
            Log.e(TAG, "bitmap is recycled", new IllegalStateException());
            return;
        }

        // A zero-sized bitmap is rejected here, before the aspect-ratio division below.
        if (bitmap.getWidth() < 1 || bitmap.getHeight() < 1) {
            Log.e(TAG, "bitmap width or height canot be less than 1", new IllegalStateException());
            return;
        }

        // Rounds the requested width up to a multiple of 8 so each raster row fills whole bytes:
        // 100 becomes 104, and 104 stays 104. The bitmap's own width only feeds the height ratio.
        width = (width + 7) / 8 * 8;//图片位图bitmap的width
        // Keeps the aspect ratio with integer division: a 200x100 bitmap at width 104 gets 104 *
        // 100 / 200 = 52 rows.
        int height = width * bitmap.getHeight() / bitmap.getWidth();//位图设置像素高的bitmap的高
        Bitmap grayBitmap = BitmapUtils.toGrayscale(bitmap);
        // The grayscale copy is resized to the computed size; only the local reference is
        // replaced, not the caller's bitmap.
        bitmap = BitmapUtils.resize(grayBitmap, width, height);
        // The raster's length is sent as the total byte count, and its bytes are hex-encoded for
        // the command text.
        byte[] data = BitmapRasterizer.rasterize(bitmap, true);
        // Hex doubles the size: every data byte becomes two ASCII characters.
        String hexStr = bytesToHex(data);
        StringBuilder sb = new StringBuilder();
        // For key "LOGO.GRF", 676 bytes and width 104 this gives "~DGLOGO.GRF,676,13,<hex>\r\n". A
        // null or empty key falls back to "Test.GRF", which recallGraphic must then use.
        sb.append("~DG")
                .append(TextUtils.isEmpty(key) ? "Test.GRF" : key)//.GRF为文件扩展名
                .append(",")
                .append(data.length)//位图的总字节数
                .append(",")
                .append(width / 8)//需要一横排多少字节
                .append(",")
                .append(hexStr)
                .append("\r\n");
        writeCommand(sb.toString());
    }

    /**
     * 回调bitmap
     *
     * @param x        横坐标
     * @param y        纵坐标
     * @param key      downloadImage传入的key
     * @param xScale   x轴放大因子倍数
     * @param yScale   y轴放大因子倍数
     */
    public void recallGraphic(int x, int y, String key, int xScale, int yScale) {
        String strBuf = "";
        // ^XG recalls the graphic stored under key; the scale factors go in unchecked, e.g.
        // "^Fo0,0^XGLOGO.GRF,1,1^FS\r\n".
        strBuf = "^Fo" + x + "," + y + "^XG" + key + "," + xScale + ","
                + yScale + "^FS\r\n";
        writeCommand(strBuf);
    }

    /**
     * 根据bitmap获取到的data 转为16进制
     *
     * @param data 根据bitmap获取到的data
     * @return 16进制字符串
     */
    public String bytesToHex(byte[] data) {
        // Concatenates a two-character code for each byte, in order; an empty array returns "".
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            md5str.append(byteToHex(data[i]));
        }
        return md5str.toString();
    }

    /**
     * 获取16进制字符串
     *
     * @param data 获取到的data
     * @return 16进制 buffer
     */
    public String byteToHex(byte data) {
        // Masking with 0xff turns the signed byte into 0–255; without it, (byte)-1 would give
        // "ffffffff" instead of "FF". A one-digit result such as "a" for 10 is padded to "0A".
        String strHex = Integer.toHexString(data & 0xff);
        if (strHex.length() == 1) {
            return "0" + strHex.toUpperCase();
        } else {
            return strHex.toUpperCase();
        }
    }

    /**
     * 用于打印图片(耗时久，不推荐使用)
     *
     * @param zpe      图片
     * @param x        横坐标
     * @param y        纵坐标
     * @param totalw   图片的横向偏移
     * @param totalh   图片的纵向偏移
     * @param retangle false 时自动添加 ^XA 和 ^XZ
     */
    public void printImageData(ZebraImage zpe, int x, int y, int totalw, int totalh, boolean retangle) {
        // The ZebraImage must also be a RasterImage, or the cast throws ClassCastException. The
        // offset is applied to the image itself before its size is read.
        RasterImage image = applyOffset(totalw, totalh, (RasterImage) zpe);
        // Rounds the width up to whole bytes: 203 becomes 208.
        int lineCount = image.getWidth();
        int lineLeft = lineCount % 8;
        if (lineLeft != 0) {
            lineCount += (8 - lineLeft);
        }

        // Rows times bytes per row: height 100 with 26 bytes per row gives 2600, used for both
        // byte-count fields of ^GFB.
        int totalByteCount = image.getHeight() * (lineCount / 8);
        int bytePerLine = lineCount / 8;

        String strBuf = "";
        // The header ends with a comma because the data follows immediately: drawImage appends the
        // rows as raw binary bytes, not hex.
        strBuf = "^FO" + x + "," + y + "^GFB" + "," + totalByteCount + ","
                + totalByteCount + "," + bytePerLine + ",";
        // add to vector
        if (!retangle) {
            // With retangle false the graphic is wrapped in its own ^XA ... ^XZ label.
            strBuf = "^XA" + strBuf;
        }
        // The header text passes through CommandEncoder.encodeHeader before writeCommand encodes
        // it as GB18030.
        String string = CommandEncoder.encodeHeader(strBuf);
        writeCommand(string);
        // The row bytes must come after the header and before any closing ^XZ, so this call sits
        // between the two writes.
        drawImage(image);
        if (!retangle) {
            // The closing ^XZ also passes through CommandEncoder, via encodeEnd.
            string = CommandEncoder.encodeEnd("^XZ");
            writeCommand(string);
        }
    }

    /**
     * Appends raw bytes with no encoding; ditherImage relies on this for binary raster rows. A
     * null array is ignored.
     */
    public void addBytes(byte[] bytes) {
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                commandBytes.add(bytes[i]);
            }
        }
    }

    public void addString(String string) {
        // TextUtils.isEmpty covers both null and "", so neither appends anything. On an encoding
        // failure the exception is caught before the loop, so nothing is appended.
        if (!TextUtils.isEmpty(string)) {
            try {
                byte[] bytes = string.getBytes("GB18030");
                for (int i = 0; i < bytes.length; i++) {
                    commandBytes.add(bytes[i]);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Encodes with the caller's charset instead of GB18030. An unknown charset throws to the
     * caller before any byte is appended.
     */
    public void addStringWithCharset(String string, String charset) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(string)) {
            byte[] bytes = string.getBytes(charset);
            for (int i = 0; i < bytes.length; i++) {
                commandBytes.add(bytes[i]);
            }
        }
    }

    /**
     * Returns the live vector, not a copy, so later command calls keep appending to what the
     * caller holds.
     */
    public Vector<Byte> getCommandBytes() {
        return commandBytes;
    }

    /**
     * 图像偏移
     */
    protected RasterImage applyOffset(int offsetX, int offsetY, RasterImage image) {
        // Shifts the given image in place and returns that same object.
        image.offset(offsetX, offsetY);

        return image;
    }

    public void drawImage(RasterImage image) {
        // Dithers using the image's own width and height.
        ditherImage(image.getWidth(), image.getHeight(), image);
    }

    /**
     * Floyd-Steinberg 抖动，将图像逐行转为黑白点阵并写入指令
     */
    protected void ditherImage(int w, int h, RasterImage image) {
        int x, y, a;
        int[] r0, r1;

        // Keeps a two-row window: r0 is the row being output, and r1 is the next row, which
        // receives the spread error.
        r0 = image.getRow(0);
        r1 = image.getRow(1);
        // Bytes per row rounded up: w = 10 gives 1 + 1 = 2 bytes, with hangw = 2 pixels in the
        // last byte.
        int lineBytes = w / 8;

        int hangw;// 一行最后多的点数，
        if ((w % 8) != 0) {
            lineBytes += 1;
            hangw = w % 8;
        } else {
            hangw = 0;
        }

        // hangy counts the unused bits in the last byte: w = 10 gives 6; a multiple of 8 gives 0.
        int hangy = hangw == 0 ? 0 : (8 - hangw); // 一行多余的点数

        byte[] rawRow = new byte[lineBytes];

        // 首行转为灰度
        for (x = 0; x < w; x++) {
            // Only the first row is converted to gray up front; each later row is converted pixel
            // by pixel while it is r1.
            r0[x] = toGray(r0[x]);
        }

        byte bit = 0;

        for (y = 0; y < h; y++) {
            for (x = 0; x < rawRow.length; x++) {
                // Cleared for each row because pixel bits are OR-ed into it.
                rawRow[x] = 0;
            }

            int byteIndex = 0;
            for (x = 0; x < w; x++) {
                if (x % 8 == 0) {
                    // The mask restarts at 0x80, stored as -128 in a signed byte, for the leftmost
                    // pixel of each byte.
                    bit = -128;
                }

                a = r0[x];// 按行，一个点一个点转换为黑白点
                byteIndex = x / 8;
                // A value of 128 or more sets this pixel's bit; the ternary gives an all-ones or
                // zero mask.
                rawRow[byteIndex] |= bit & ((a >= 128) ? -1 : 0x00);
                // Quantization error: 200 sets the bit and leaves 200 - 255 = -55; 100 leaves the
                // bit clear and keeps an error of 100.
                a -= a >= 128 ? 255 : 0;
                if (x < w - 1) {
                    // Floyd-Steinberg weights: 7/16 of the error goes right. An error of -55 adds
                    // -55 * 7 / 16 = -24, since integer division truncates toward zero.
                    r0[x + 1] += a * 7 / 16;
                }
                if (x > 0 && y < h - 1) {
                    // 3/16 goes down-left; r1[x - 1] was already converted to gray during the
                    // previous pixel.
                    r1[x - 1] += a * 3 / 16;
                }
                if (y < h - 1) {
                    if (x == 0) {
                        // r1[0] has no earlier step to convert it, so it is converted here on the
                        // first pixel of each row.
                        r1[x] = toGray(r1[x]);
                    }
                    r1[x] += a * 5 / 16;
                }
                if (y < h - 1 && x < w - 1) {
                    // Each next-row pixel is converted to gray once, just before it first receives
                    // error, so error is never added to an unconverted color value.
                    r1[x + 1] = toGray(r1[x + 1]);

                    r1[x + 1] += a * 1 / 16;

                }

                // Shifts the mask right on its unsigned 0–255 view: 0x80, 0x40, ... 0x01, then 0,
                // until it resets at the next multiple of 8.
                bit = (byte) ((bit & 0xff) >>> 1);
            }

            // Sets the hangy low padding bits of the last byte: for w = 10, 0xff >>> 2 = 0x3F.
            // When hangy is 0, 0xff >>> 8 is 0 and nothing changes.
            rawRow[byteIndex] |= ((0xff) >>> (8 - hangy));
            // Each finished row goes straight into the buffer through addBytes, bypassing
            // writeCommand's text encoding.
            addBytes(rawRow);

            // Slides the window down one row: r1 becomes current, and row y + 2 becomes the new
            // next row.
            int nRowIndex = y + 2;
            int[] nextRow = image.getRow(nRowIndex);
            r0 = r1;
            r1 = nextRow;
        }
    }

    /**
     * Full color to gray convert. 彩色转换灰度
     */

    private static int toGray(int i) {
        // Unpacks red, green and blue from the packed int; bits above 24 are ignored.
        int r = (i & 0xff0000) >>> 16;
        int g = (i & 0xff00) >>> 8;
        int b = i & 0xff;
        // Weighted sum with weights totalling 100: white (255, 255, 255) gives 255, and pure red
        // gives 255 * 30 / 100 = 76.
        int v = (r * 30 + g * 59 + b * 11) / 100;
        if (v > 0xff) {
            v = 0xff;
        }
        if (v < 0) {
            v = 0;
        }

        return v;

    }

    /**
     * format ^BJ
     */
    public void printStandard2of5Barcode(Rotation o, int height,
                                         CodeMark printh, CodeMark print) {
        // format: ^BJ o,h,p,m
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            // Height is clamped to 1–9999 in every barcode method that has it: 0 becomes 1, and
            // 12000 becomes 9999.
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // Writes only the barcode format command, with no field origin, no data and no line
        // ending. Those must come from later calls on this buffer, and the output joins the next
        // command on the same line.
        strBuf = ("^BJ" + o.getValue() + ',' + height + ',' + printh.getValue()
                + ',' + print.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^B5
     */
    public void printPlanetCodeBarcode(Rotation o, int height, CodeMark printh,
                                       CodeMark print) {
        // format: ^B5 o,h,f,g
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // Same shape as ^BJ: rotation, clamped height and two Y/N flags.
        strBuf = ("^B5" + o.getValue() + ',' + height + ',' + printh.getValue()
                + ',' + print.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^BE
     */
    public void printEan13Barcode(Rotation o, int height, CodeMark printh,
                                  CodeMark print) {
        // format: ^BE o,h,p,m
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // For example ROTATION_0, 100, Mark_Y, Mark_N gives "^BEN,100,Y,N".
        strBuf = ("^BE" + o.getValue() + ',' + height + ',' + printh.getValue()
                + ',' + print.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^B8
     */
    public void printEan8Barcode(Rotation o, int height, CodeMark printh,
                                 CodeMark print) {
        // format: ^B8 o,h,p,m
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // Same layout as the EAN-13 command, under ^B8.
        strBuf = ("^B8" + o.getValue() + ',' + height + ',' + printh.getValue()
                + ',' + print.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^B3
     */
    public void printCode39Barcode(Rotation o, CodeMark e, int height,
                                   CodeMark printh, CodeMark print) {
        // format: ^B3 o,e,h,f,g
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        strBuf = ("^B3" + o.getValue() + ",");
        // e.getValue() is a String, so appending ',' adds a comma character here.
        strBuf += e.getValue() + ',';
        strBuf += height + "," + printh.getValue() + ',';
        strBuf += (print.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^B9
     */
    public void printUpcEBarcode(Rotation o, int height, CodeMark printh,
                                 CodeMark moduleWidth, CodeMark print) {
        // format: ^B9 o,h,p,m
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // Writes five fields: rotation, height, and three Y/N flags.
        strBuf = ("^B9" + o.getValue() + ',' + height + ',' + printh.getValue()
                + ',' + moduleWidth.getValue() + ',' + print.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^B2
     */
    public void printInterleaved2of5Barcode(Rotation o, int height,
                                            CodeMark printh, CodeMark moduleWidth, CodeMark print) {
        // format: ^B2 o,h,p,m
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // Same five-field layout as the ^B9 command.
        strBuf = ("^B2" + o.getValue() + ',' + height + ',' + printh.getValue()
                + ',' + moduleWidth.getValue() + ',' + print.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^BL
     */
    public void printLogmarsBarcode(Rotation o, int height, CodeMark print) {
        // format: ^BL o,h,m
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // Only rotation, height and one flag.
        strBuf = ("^BL" + o.getValue() + ',' + height + ',' + print.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^B1
     */
    public void printCode11Barcode(Rotation o, CodeMark e, int height,
                                   CodeMark printh, CodeMark print) {
        // format: ^B1 o,e,h,f,g
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // The e flag comes before the height, as in the ^B3 command.
        strBuf = ("^B1" + o.getValue() + ',' + e.getValue() + ',' + height
                + ',' + printh.getValue() + ',' + print.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^BI
     */
    public void printIndustrial2of5Barcode(Rotation o, int height,
                                           CodeMark printh, CodeMark print) {
        // ^ BI o,h,f,g
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // Same four-field layout as ^BJ.
        strBuf = ("^BI" + o.getValue() + ',' + height + ',' + printh.getValue()
                + ',' + print.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^B7，列数和行数限制在1-30
     */
    public void printPdf417Barcode(Rotation o, int height, EC e,
                                   int columns, int rows, CodeMark m) {
        // ^ B7 o,h,s,c,r,t
        String strBuf = "";

        // Rows and columns are clamped to 1–30, so 40 becomes 30 and 0 becomes 1.
        if (rows > 30) {
            rows = 30;
        } else if (rows < 1) {
            rows = 1;
        }

        if (columns > 30) {
            columns = 30;
        } else if (columns < 1) {
            columns = 1;
        }
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // The EC value is written as a plain integer in the third position.
        strBuf = ("^B7" + o.getValue() + ',' + height + ',' + e.getValue()
                + ',' + columns + ',' + rows + ',' + m.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^BF
     */
    public void printMicroPdf417Barcode(Rotation o, int height,
                                        int securityLevel) {
        // ^ BF o,h,m
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // 限制最高的值33
        if (securityLevel > 33) {
            // The security level is clamped to 0–33, and height to 1–9999.
            securityLevel = 33;
        } else if (securityLevel < 0) {
            securityLevel = 0;
        }
        strBuf = ("^BF" + o.getValue() + ',' + height + ',' + securityLevel);

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^B4
     */
    public void printCode49Barcode(Rotation o, int height, Identifier f,
                                   Mode s) {
        // format: ^B4 o,h,f,m
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // The Identifier and Mode letters fill the third and fourth fields.
        strBuf = ("^B4" + o.getValue() + ',' + height + ',' + f.getValue()
                + ',' + s.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^BA
     */
    public void printCode93Barcode(Rotation o, int height, CodeMark print,
                                   CodeMark m, CodeMark c) {
        // ^ BA o,h,f,g,e
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // Three Y/N flags follow the height.
        strBuf = ("^BA" + o.getValue() + ',' + height + ',' + print.getValue()
                + ',' + m.getValue() + ',' + c.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^BC
     */
    public void printCode128Barcode(Rotation o, int height, CodeMark f,
                                    CodeMark g, CodeMark e, Code128Mode m) {
        // ^ BC o,h,f,g,e,m
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // The Code128Mode letter is the last of the six fields.
        strBuf = ("^BC" + o.getValue() + ',' + height + ',' + f.getValue()
                + ',' + g.getValue() + ',' + e.getValue() + ',' + m.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^B0
     */
    public void printAztecBarcode(Rotation o, Scale m, CodeMark b, int l,
                                  CodeMark n, int r, int s) {
        // ^ BO o,m,b,c,t,z,y
        String strBuf = "";

        // Unlike most barcode methods, none of the integer fields here is range-checked.
        strBuf = ("^B0" + o.getValue() + ',' + m.getValue() + ','
                + b.getValue() + ',' + l + ',' + n.getValue() + ',' + r + ',' + s);

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * format ^BK
     */
    public void printAnkerBarcode(Rotation o, CodeMark e, int height,
                                  CodeMark f, CodeMark g, StartCharacter a, StartCharacter d) {
        // ^ BK o,e,h,f,g,a,d
        String strBuf = "";
        // 限制最高的值9999
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        // Two StartCharacter values end the command; STAR writes "*".
        strBuf = ("^BK" + o.getValue() + ',' + e.getValue() + ',' + height
                + ',' + f.getValue() + ',' + g.getValue() + ',' + a.getValue()
                + ',' + d.getValue());

        // add to vector
        writeCommand(strBuf);
    }

    /**
     * 定义
     * <br/>
     * EC：Error control mechanism  错误控制机制
     * <p>
     * 1<=ec<=8
     */
    public enum EC {
        /**
         * Each constant's integer is written as the third ^B7 field; constant names are used as
         * they stand.
         */
        EC_1(1), EC(2), EC_3(3), EC_4(4), EC_5(5), EC_6(6), EC_7(7), EC_8(8), ;
        private final int value;

        EC(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * scale : Scale value 缩放值
     * <p>
     * 1<=m<=10
     */
    public enum Scale {
        /**
         * The scale integer fills the second ^B0 field.
         */
        SCALE_1(1), SCALE_2(2), SCALE_3(3), SCALE_4(4), SCALE_5(5), SCALE_6(6), SCALE_7(7), SCALE_8(8), SCALE_9(9), SCALE_10(10), ;
        private final int value;

        Scale(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * Start character : print start and stop characters 起始字符：打印开始和停止字符
     */
    public enum StartCharacter {
        /**
         * Each constant emits its own letter, except STAR, which emits "*".
         */
        A("A"), B("B"), C("C"), D("D"), E("E"), N("N"), T("T"), STAR("*");

        private final String value;

        StartCharacter(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * mode : Code Mode 代码模式
     * <p>
     * N, U, A, D
     */
    public enum Code128Mode {
        /**
         * The chosen letter is written as the last ^BC field.
         */
        N("N"), U("U"), A("A"), D("D"), ;

        private final String value;

        Code128Mode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * Mode : 模式
     * <p>
     * 可选 A,0,1,2,3,4,5
     */
    public enum Mode {
        /**
         * Written as the fourth ^B4 field.
         */
        Mode_A("A"), Mode_0("0"), Mode_1("1"), Mode_2("2"), Mode_3("3"), Mode_4("4"), Mode_5("5");

        private final String value;

        Mode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * f : Identifier  识别符
     * <p>
     * 可选 N, A, B
     */
    public enum Identifier {
        /**
         * Written as the third ^B4 field.
         */
        N("N"), A("A"), B("B");

        private final String value;

        Identifier(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * 打印方向: N 不旋转, I 旋转180度
     */
    public enum Orientation {
        /**
         * Written after ^PO.
         */
        Orientation_N("N"), Orientation_I("I");

        private final String value;

        Orientation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * 是/否 标志: N 否, Y 是
     */
    public enum CodeMark {
        /**
         * The shared Y/N flag used for yes/no parameters across the commands.
         */
        Mark_N("N"), Mark_Y("Y");

        private final String value;

        CodeMark(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * Thermal transfer mode
     * <br/>
     * Rfid Mode
     * <br/>
     * Peel Mode
     * <br/>
     * Applicator Mode>
     */
    public enum PrintMode {
        /**
         * The letter is written as the first ^MM field.
         */
        PrintMode_T("T"), PrintMode_P("P"), PrintMode_R("R"), PrintMode_A("A"), PrintMode_C("C"), PrintMode_D("D"), PrintMode_F("F"), PrintMode_L(
                "L"), PrintMode_U("U"), PrintMode_K("K");

        private final String value;

        PrintMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * T: 热转印介质 D: 热敏介质
     */
    public enum MediaType {
        /**
         * Written after ^MT.
         */
        MediaType_T("T"), MediaType_D("D");

        private final String value;

        MediaType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * M : media feed, plus stop before the next label M: feed the media,
     * withstop before the next label. 馈送介质,使下一个标签之前停止 A: feed the media, but
     * NOT beyond the point where printing starts
     */
    public enum PageType {
        /**
         * Written after ^MN.
         */
        PageType_N("N"), PageType_Y("Y"), PageType_W("W"), PageType_M("M"), PageType_A("A");

        private final String value;

        PageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * d:0-30
     */
    public enum Darkness {
        /**
         * Strings from "0" to "30" written after ~SD.
         */
        Darkness_0("0"), Darkness_1("1"), Darkness_2("2"), Darkness_3("3"), Darkness_4("4"), Darkness_5("5"), Darkness_6(
                "6"), Darkness_7("7"), Darkness_8("8"), Darkness_9("9"), Darkness_10("10"), Darkness_11("11"), Darkness_12(
                "12"), Darkness_13("13"), Darkness_14("14"), Darkness_15("15"), Darkness_16("16"), Darkness_17("17"), Darkness_18(
                "18"), Darkness_19("19"), Darkness_20("20"), Darkness_21("21"), Darkness_22("22"), Darkness_23("23"), Darkness_24(
                "24"), Darkness_25("25"), Darkness_26("26"), Darkness_27("27"), Darkness_28("28"), Darkness_29("29"), Darkness_30(
                "30");

        private final String value;

        Darkness(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * 打印速度 m: inch/second(ips )
     */
    public enum Speed {
        /**
         * The string is written after ^PR.
         */
        SPEED_2("2"), SPEED_3("3"), SPEED_4("4"), SPEED_5("5"), SPEED_6("6"), SPEED_7("6"), SPEED_8("8");

        private final String value;

        Speed(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * 对齐方式: 0, 1, 2
     */
    public enum Align {
        /**
         * Written as the justification field of ^FW.
         */
        Align_0("0"), Align_1("1"), Align_2("2");

        private final String value;

        Align(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义
     * <br/>
     * 旋转方向: N 0度, R 90度, I 180度, B 270度
     */
    public enum Rotation {
        /**
         * The letter is written wherever a command takes a rotation field.
         */
        ROTATION_0("N"), ROTATION_90("R"), ROTATION_180("I"), ROTATION_270("B");

        private final String value;

        Rotation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 定义 Font:
     * <br/>
     * A-Z， '0'-'9"
     */
    public enum Font {
        /**
         * Each value carries the full "^A" prefix and is used by addFontText; setFont instead
         * takes a bare font name and adds "^A" itself.
         */
        FONT_A("^AA"), FONT_B("^AB"), FONT_C("^AC"), FONT_D("^AD"), FONT_E("^AE"), FONT_F("^AF"), FONT_G("^AG"), FONT_H("^AH"), FONT_BI(
                "^AI"), FONT_J("^AJ"), FONT_K("^AK"), FONT_L("^AL"), FONT_M("^AM"), FONT_N("^AN"), FONT_O("^AO"), FONT_P("^AP"), FONT_Q(
                "^AQ"), FONT_R("^AR"), FONT_S("^AS"), FONT_T("^AT"), FONT_U("^AU"), FONT_V("^AV"), FONT_W("^AW"), FONT_X("^AX"), FONT_Y(
                "^AY"), FONT_Z("^AZ"), FONT_0("^A0"), FONT_1("^A1"), FONT_2("^A2"), FONT_3("^A3"), FONT_4("^A4"), FONT_5("^A5"), FONT_6(
                "^A6"), FONT_7("^A7"), FONT_8("^A8"), FONT_9("^A9");

        private final String value;

        Font(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


}
