/*
 * Builds ESC/POS printer commands as fresh byte arrays and converts a Bitmap into raster image
 * commands. Most methods return a fixed command, or one with a caller byte at the end, and callers
 * join them with concat. For images, bitmapToBlocks shrinks wide bitmaps and thresholds each pixel
 * to one bit. It writes rows as binary and then hex strings through binaryToHex, and splits tall
 * images into blocks of at most 255 rows, each led by a raster header. hexToBytes turns every
 * string into bytes, and bitmapToBytes joins the results.
 */
package app.print.escpos;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * EscPosCommands
 * 提供 ESC/POS 指令及图片转换功能的工具类。
 */
public class EscPosCommands {

    public static final byte ESC = 0x1B;
    public static final byte FS = 0x1C;
    public static final byte GS = 0x1D;
    public static final byte DLE = 0x10;
    public static final byte EOT = 0x04;
    public static final byte ENQ = 0x05;
    public static final byte SPACE = 0x20;
    public static final byte HT = 0x09;
    public static final byte LF = 0x0A;
    public static final byte CR = 0x0D;
    public static final byte FF = 0x0C;
    public static final byte CAN = 0x18;

    // ===== 泛用指令 =====

    /**
     * 1B 4D 02
     * ESC M n，选择字体 C
     *
     * @return 指令
     */
    public static byte[] selectFontC() {
        byte[] bytes = new byte[]{0x1B, 0x4D, 0x02};
        return bytes;
    }

    /**
     * 1D 42 00
     * 关闭反色打印
     *
     * @return 指令
     */
    public static byte[] setReverseOff() {
        byte[] item = new byte[]{0x1D, 0x42, (byte) 0x00};
        return item;
    }

    // 1D 42 80，打开反色打印
    public static byte[] setReverseOn() {
        byte[] item = new byte[]{0x1D, 0x42, (byte) 0x80};
        return item;
    }

    /**
     * 设置居中
     *
     * @return 指令
     */
    public static byte[] alignCenter() {
        byte[] item = new byte[]{0x1B, 0x61, (byte) 0x01};
        return item;
    }

    /**
     * 设置左对齐
     *
     * @return 指令
     */
    public static byte[] alignLeft() {
        byte[] item = new byte[]{0x1B, 0x61, (byte) 0x00};
        return item;
    }

    /**
     * 设置右对齐
     *
     * @return 指令
     */
    public static byte[] alignRight() {
        byte[] item = new byte[]{0x1B, 0x61, (byte) 0x02};
        return item;
    }


    // 打印高度加倍
    public static byte[] setDoubleHeight() {
        byte[] item = new byte[]{0x1B, 0x21, (byte) 0x10};
        return item;
    }

    /**
     * 此操作的结果就是恢复了默认值
     *
     * @return 指令
     */
    public static byte[] resetPrintMode() {
        byte[] item = new byte[]{0x1B, 0x21, (byte) 0x00};
        return item;
    }

    // 倍高倍宽并加粗
    public static byte[] setLargeEmphasis() {
        byte[] item = new byte[]{0x1B, 0x21, (byte) 0x38};
        return item;
    }

    // 关闭重叠打印
    public static byte[] emphasisOff() {
        byte[] item = new byte[]{0x1B, 0x47, (byte) 0x00};
        return item;
    }

    public static byte[] emphasisOn() {
        byte[] item = new byte[]{0x1B, 0x47, (byte) 0x0F};
        return item;
    }

    public static byte[] generatePulse() {
        byte[] item = new byte[]{0x1B, 0x70, (byte) 0x00, (byte) 0x3C, (byte) 0x78};
        return item;
    }

    //取消加粗模式
    public static byte[] boldOff() {
        byte[] item = new byte[]{0x1B, 0x45, (byte) 0x00};
        return item;
    }

    //选择加粗模式
    public static byte[] boldOn() {
        byte[] item = new byte[]{0x1B, 0x45, (byte) 0x0F};
        return item;
    }

    //走纸到切刀位置，然后全切纸。
    public static byte[] fullCut() {
        byte[] item = new byte[]{0x1D, 0x56, (byte) 0x41, (byte) 0x00};
        return item;
    }

    //走纸到切刀位置，然后半切纸。
    public static byte[] partialCut() {
        byte[] item = new byte[]{0x1D, 0x56, (byte) 0x42, (byte) 0x00};
        return item;
    }

    public static byte[] initializePrinter() {
        byte[] item = new byte[]{0x1B, 0x40};
        return item;
    }

    public static byte[] setFlagOff() {
        byte[] item = new byte[]{0x1B, 0x2F, (byte) 0x00};
        return item;
    }

    public static byte[] setFlagOn() {
        byte[] item = new byte[]{0x1B, 0x2F, (byte) 0x0F};
        return item;
    }

    /**
     * 1B 2C 14 1C 00
     *
     * @return 指令
     */
    public static byte[] defineLogo() {
        byte[] item = new byte[]{0x1B, 0x2C, (byte) 0x14, (byte) 0x1C, 0x00};
        return item;
    }

    /**
     * 1B 32
     * 恢复默认行距
     *
     * @return 指令
     */
    public static byte[] setDefaultLineSpacing() {
        byte[] item = new byte[]{0x1B, 0x32};
        return item;
    }

    /**
     * 设置字体大小为正常
     *
     * @return 指令
     */
    public static byte[] setNormalCharSize() {
        byte[] item = new byte[]{0x1C, 0x21, (byte) 0x00};
        return item;
    }

    /**
     * 设置2倍字符
     *
     * @return 指令
     */
    public static byte[] setDoubleCharSize() {
        byte[] item = new byte[]{0x1C, 0x21, (byte) 0x01};
        return item;
    }

    /**
     * 设置字体颜色为黑色
     *
     * @return 指令
     */
    public static byte[] setColorBlack() {
        byte[] item = new byte[]{0x1B, 0x72, (byte) 0x00};
        return item;
    }

    /**
     * 设置字体颜色为红色
     *
     * @return 指令
     */
    public static byte[] setColorRed() {
        byte[] item = new byte[]{0x1B, 0x72, (byte) 0x01};
        return item;
    }

    /**
     * 选字体A(12*24)
     *
     * @return 指令
     */
    public static byte[] selectFontA() {
        byte[] item = new byte[]{0x1B, 0x4D, (byte) 0x00};
        return item;
    }

    /**
     * 选字体B(9*17)
     *
     * @return 指令
     */
    public static byte[] selectFontB() {
        byte[] item = new byte[]{0x1B, 0x4D, (byte) 0x01};
        return item;
    }

    /**
     * Instruction code: 1D 6B m
     * Function: To print barcode.
     * Head code: GS k m d1...dk NULL, or GS k m n d1...dn for m from 0x41 (Code93, Code128)
     */
    public static byte[] printBarcode(byte codeType, String barcodeInfo) {
        // getBytes uses the platform default charset. Below 0x41 the trailing 0x00 ends the data,
        // so barcodeInfo must not contain a NUL character; from 0x41 its length comes first.
        byte[] info = barcodeInfo.getBytes();
        // Types 0x41 and up take the counted form. For example, typeCode128 with "AB" gives 1D 6B
        // 49 02 41 42, while typeEan13 with "12" gives 1D 6B 02 31 32 00 in an ASCII-compatible
        // charset. The length is cast to a single byte, so the data must fit in 255 bytes.
        boolean counted = codeType >= 0x41;
        byte[] head = counted ? new byte[]{0x1D, 0x6B, codeType, (byte) info.length} : new byte[]{0x1D, 0x6B, codeType};
        byte[] end = counted ? new byte[0] : new byte[]{0x00};

        byte[] command = new byte[head.length + info.length + end.length];

        int k = 0;
        for (byte b : head) {
            command[k++] = b;
        }
        for (byte b : info) {
            command[k++] = b;
        }
        for (byte b : end) {
            command[k++] = b;
        }

        return command;
    }

    // 当图片高度大于最大高度时，进行分割，拼接指令，返回分割后的数组
    public static ArrayList<byte[]> bitmapToBlocks(Bitmap bm, int maxHeight) {
        // Heights outside 1 to 255 become 255, because each block height is written as one byte. A
        // zero height would otherwise cause a division by zero below.
        if (maxHeight <= 0 || maxHeight > 255) {
            // 单个图像块的最大高度
            maxHeight = 255;
        }
        // Returns null rather than throwing for a null bitmap, a zero-sized bitmap, an
        // out-of-memory scale, or a row that needs more than 255 bytes.
        if (bm == null) {
            return null;
        }

        int bmpWidth = bm.getWidth();
        int originalHeight = bm.getHeight();

        if (bmpWidth <= 0 || originalHeight <= 0) {
            return null;
        }

        // 2040 dots is 255 bytes of 8 dots, the widest row that fits the one-byte width field.
        // Wider bitmaps are scaled by the same ratio on both axes, so 4080x300 becomes 2040x150,
        // and then converted by a recursive call. The scaled copy is recycled afterwards; bm
        // itself is left to the caller.
        if (bmpWidth > 2040) {
            float ratio = 2040f / bmpWidth;

            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            Bitmap compressedBm = null;
            try {
                compressedBm = Bitmap.createBitmap(bm, 0, 0, bmpWidth, originalHeight, matrix, true);
            } catch (OutOfMemoryError e) {
                return null;
            }

            ArrayList<byte[]> result = bitmapToBlocks(compressedBm, maxHeight);
            compressedBm.recycle(); // 回收压缩后的bitmap

            return result;
        }

        // 原始数据是以8个逻辑点组成1个byte
        // 超过8的部分作为补充添加
        String addon = "";
        // Pads each row with blank dots on the right to a whole number of bytes. For width 380,
        // 380 % 8 = 4, so 4 zeros are added, giving 384 dots, which is 48 bytes or 30 in hex.
        int xFillDotAmount = bmpWidth % 8 != 0 ? (8 - (bmpWidth % 8)) : 0; // x轴需要比原始尺寸扩充的格子数
        if (xFillDotAmount > 0) {
            for (int i = 0; i < xFillDotAmount; i++) {
                addon += "0";
            }
        }

        int xByteAmount = (bmpWidth + xFillDotAmount) / 8; // x轴上byte数量
        String xByteAmount16 = Integer.toHexString(xByteAmount);

        if (xByteAmount16.length() > 2) {
            return null;
        }

        // Adding the int 0 to the string prepends the character 0, so 5 becomes 05. The appended
        // 00 is a zero high byte after the low byte.
        xByteAmount16 = xByteAmount16.length() == 1 ? (0 + xByteAmount16) : xByteAmount16; //2位
        xByteAmount16 += "00";

        // The number of blocks is the height divided by maxHeight, rounded up, and only the last
        // block holds the remainder. Height 600 with maxHeight 255 gives blocks of 255, 255 and 90
        // rows.
        int yBlock = originalHeight % maxHeight;
        int yBlockAmount = originalHeight / maxHeight; // y方向分区数量
        if (yBlock != 0) {
            yBlockAmount += 1;
        }

        ArrayList<String> stepList = new ArrayList<String>();

        for (int i = 0; i < yBlockAmount; i++) {
            int effectLen = (i == (yBlockAmount - 1) && yBlock != 0) ? yBlock : maxHeight; //有效高度

            String yByteAmount16 = Integer.toHexString(effectLen);
            if (yByteAmount16.length() > 2) {
                return null;
            }
            yByteAmount16 = yByteAmount16.length() == 1 ? (0 + yByteAmount16) : yByteAmount16; //2位
            yByteAmount16 += "00";

            // Every block gets its own header: 1D763000, then the width in bytes and the height in
            // rows, each written low byte first.
            String start = "1D763000" + xByteAmount16 + yByteAmount16; //首行1D763000 十六进制
            stepList.add(start);

            ArrayList<String> oldLines = new ArrayList<String>();
            StringBuilder block = new StringBuilder();

            for (int j = 0; j < effectLen; j++) {
                block.delete(0, block.length());
                // 原始宽度
                for (int k = 0; k < bmpWidth; k++) {
                    // Row j of block i is image row j + i * maxHeight, since every earlier block
                    // holds exactly maxHeight rows.
                    int color = bm.getPixel(k, j + (i * maxHeight));    //得到对应点的颜色值

                    int A, R, G, B;

                    if (bm.hasAlpha()) {
                        //A透明度
                        A = Color.alpha(color);
                        R = Color.red(color);
                        G = Color.green(color);
                        B = Color.blue(color);

                        // 按透明度与白色背景混合
                        float base = (float) A / 255;
                        // Blends each channel over white by alpha using ceil((c - 255) * A / 255)
                        // + 255. A fully transparent pixel turns white whatever its colour, while
                        // black at A = 128 gives about 127 and still prints.
                        R = (int) Math.ceil((R - 255) * base) + 255;
                        G = (int) Math.ceil((G - 255) * base) + 255;
                        B = (int) Math.ceil((B - 255) * base) + 255;
                    } else {
                        R = Color.red(color);
                        G = Color.green(color);
                        B = Color.blue(color);
                    }

                    // A dot stays blank only when all three channels exceed 160. A single darker
                    // channel is enough to print, so pure red (255, 0, 0) prints because its green
                    // is 0.
                    if (R > 160 && G > 160 && B > 160) {
                        //白色，160是阈值
                        block.append("0");
                    } else {
                        //其他颜色
                        block.append("1");
                    }
                }
                if (xFillDotAmount > 0) {
                    block.append(addon);
                }

                oldLines.add(block.toString());
            }

            ArrayList<String> newLines = new ArrayList<String>(); //转换以后的图像矩阵

            for (String line : oldLines) {
                block.delete(0, block.length());

                // Padding keeps every line length a multiple of 8, so each 8-character substring
                // exists; 10100011 becomes A3.
                for (int n = 0; n < line.length(); n += 8) {
                    String thisLine = line.substring(n, n + 8);
                    String thisHex = binaryToHex(thisLine);
                    block.append(thisHex);
                }

                newLines.add(block.toString());
            }

            stepList.addAll(newLines);
        }

        // The list holds one array per string: each block's header followed by one array per row,
        // not one array per block.
        ArrayList<byte[]> finalBytes = new ArrayList<byte[]>();
        for (String str : stepList) {
            byte[] bs = hexToBytes(str);
            finalBytes.add(bs);
        }

        return finalBytes;
    }

    /**
     * Sums all lengths first, then copies every array in order into one buffer. The bitmap must be
     * one that bitmapToBlocks can convert, since its list is read here directly.
     */
    public static byte[] bitmapToBytes(Bitmap bm, int maxHeight) {
        ArrayList<byte[]> blocks = bitmapToBlocks(bm, maxHeight);
        int amount = 0;

        for (byte[] bs : blocks) {
            amount += bs.length;
        }

        byte[] bit_data = new byte[amount];
        int curr = 0;

        for (byte[] bs : blocks) {
            System.arraycopy(bs, 0, bit_data, curr, bs.length);
            curr += bs.length;
        }

        return bit_data;
    }

    /**
     * 将位图转成字节数组
     *
     * @param bm 欲转换的位图
     * @return 指令
     */
    public static byte[] bitmapToBytes(Bitmap bm) {
        // Uses 255 rows per block, the largest height the header byte can hold.
        byte[] result = bitmapToBytes(bm, 255);
        return result;
    }

    /**
     * 合并数组
     *
     * @param bs 待合并的数组
     */
    public static byte[] concat(byte[]... bs) {
        // Sizes the result from all inputs, then copies them in argument order; no argument may be
        // null. For example, concat(initializePrinter(), lineFeed()) gives 1B 40 0A.
        int amount = 0;
        for (byte[] b : bs) {
            amount += b.length;
        }

        byte[] result = new byte[amount];

        int index = 0;
        for (byte[] b : bs) {
            for (byte b1 : b) {
                result[index++] = b1;
            }
        }

        return result;
    }

    // 4位二进制字符串，下标即对应的16进制值
    private static String[] BINARY_NIBBLES = {
            "0000", "0001", "0010", "0011",
            "0100", "0101", "0110", "0111",
            "1000", "1001", "1010", "1011",
            "1100", "1101", "1110", "1111"
    };

    /**
     * The index of each character is its value. binaryToHex and hex2Byte both look up uppercase
     * digits here.
     */
    private static String HEX_DIGITS = "0123456789ABCDEF";

    /**
     * 把8位二进制转换成两位16进制
     *
     * @param binaryStr 二进制字节
     * @return 字节对应的16进制值
     */
    public static String binaryToHex(String binaryStr) {
        // Each half of the string is matched against BINARY_NIBBLES, and the index of the match
        // picks the hex digit. The input needs at least 8 characters. A half containing anything
        // but 0 and 1 matches nothing and adds no digit.
        String highNibble = binaryStr.substring(0, 4);
        String lowNibble = binaryStr.substring(4, 8);
        int i = 0;
        String hex = "";
        for (i = 0; i < BINARY_NIBBLES.length; i++) {
            if (highNibble.equals(BINARY_NIBBLES[i])) {
                hex += HEX_DIGITS.substring(i, i + 1);
            }
        }
        for (i = 0; i < BINARY_NIBBLES.length; i++) {
            if (lowNibble.equals(BINARY_NIBBLES[i])) {
                hex += HEX_DIGITS.substring(i, i + 1);
            }
        }
        return hex;
    }

    /**
     * Every string must be non-empty, because hexToBytes returns null for an empty string and its
     * length is read next.
     */
    public static byte[] hexStringsToBytes(List<String> list) {
        ArrayList<byte[]> blks = new ArrayList<byte[]>();
        for (String str : list) {
            byte[] bs = hexToBytes(str);
            blks.add(bs);
        }

        int amount = 0;
        for (byte[] bs : blks) {
            amount += bs.length;
        }

        byte[] result = new byte[amount];
        int index = 0;
        for (byte[] bs : blks) {
            System.arraycopy(bs, 0, result, index, bs.length);
            index += bs.length;
        }

        return result;
    }

    private static byte hex2Byte(char ch) {
        // A character outside 0-9 and A-F makes indexOf return -1, which sets all bits of the
        // resulting byte instead of raising an error.
        return (byte) HEX_DIGITS.indexOf(ch);
    }

    public static byte[] hexToBytes(String str) {
        if (str == null || str.equals("")) {
            return null;
        }

        // Uppercasing lets the lowercase output of Integer.toHexString, such as ff, match
        // HEX_DIGITS.
        str = str.toUpperCase();
        // Two characters make one byte, so a trailing odd character is dropped. 1D76 becomes 0x1D
        // 0x76, where 0x1D comes from 1 << 4 | 13 = 29.
        int length = str.length() / 2;

        char[] strArray = str.toCharArray();
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (hex2Byte(strArray[i * 2]) << 4 | hex2Byte(strArray[i * 2 + 1]));
        }

        return result;
    }

    /**
     * Instruction code: 1D 68 n
     * Function: To select barcode height.
     * Head code: GS h n
     */
    public static byte[] setBarcodeHeight(byte value) {
        byte[] item = new byte[]{0x1D, 0x68, value};
        return item;
    }

    /**
     * Instruction code: 1D 21 n
     * Function: To set character size.
     * Head code: GS ! n
     * Details: Specifies character size.
     */
    public static byte[] setCharSize(int size) {
        // Sizes 1 to 7 put the same digit in both nibbles, so size 2 gives 0x22. Any other size,
        // including 0 and 8, leaves 0x00.
        byte baseValue = 0;
        switch (size) {
            case 1:
                baseValue = 0x11;
                break;
            case 2:
                baseValue = 0x22;
                break;
            case 3:
                baseValue = 0x33;
                break;
            case 4:
                baseValue = 0x44;
                break;
            case 5:
                baseValue = 0x55;
                break;
            case 6:
                baseValue = 0x66;
                break;
            case 7:
                baseValue = 0x77;
                break;
        }

        byte[] item = new byte[]{0x1D, 0x21, baseValue};
        return item;
    }

    /**
     * Instruction code: 1B 2D n (or 1C 2D n)
     * Function: To set underline.
     * Head code: ESC - n (or FS - n)
     * n=[1,2] creates underline (1 dot), Thick underline (2 dot)
     */
    public static byte[] setUnderline(boolean isPrinterX35, int n) {
        byte[] item = new byte[3];
        // isPrinterX35 only chooses between 0x1C and 0x1B for the first byte; the other two bytes
        // are built the same way.
        item[0] = isPrinterX35 ? (byte) 0x1C : (byte) 0x1B;
        item[1] = 0x2D;

        // Only 1 and 2 pass through; every other n, negatives included, becomes 0.
        switch (n) {
            case 1:
                item[2] = 0x01;
                break;
            case 2:
                item[2] = 0x02;
                break;
            default:
                item[2] = 0x00;
        }

        return item;
    }

    /**
     * 1B 64 n
     * 打印并走纸n行
     *
     * @param amount 走纸行数
     * @return 指令
     */
    public static byte[] printAndFeedLines(byte amount) {
        // 27 and 100 are 0x1B and 0x64, the code named above; amount is sent as the raw third
        // byte.
        byte[] item = {27, 100, amount};
        return item;
    }

    /**
     * 1B 65 n
     * 打印并反向走纸n行
     *
     * @param amount 反向走纸行数
     * @return 指令
     */
    public static byte[] printAndReverseFeed(byte amount) {
        // 27 and 101 are 0x1B and 0x65.
        byte[] item = {27, 101, amount};
        return item;
    }

    /**
     * 1B 33 n
     * 设置行距为n点
     *
     * @param amount 设定的值
     * @return 指令
     */
    public static byte[] setLineSpacing(byte amount) {
        // 27 and 51 are 0x1B and 0x33.
        byte[] item = {27, 51, amount};
        return item;
    }

    /**
     * 1B 74 n
     * 选定字符代码页面
     */
    public static byte[] selectCodePage(byte n) {
        byte[] head = {ESC, 0x74, n};
        return head;
    }

    /**
     * Instruction code: 1D 66 n
     * Function: Selects a font for readable character of the barcode.
     * Head code: GS f n
     */
    public static byte[] selectHriFont(byte n) {
        byte[] bytes = {0x1D, 0x66, n};
        return bytes;
    }

    /**
     * Instruction code: 1D 48 n
     * Function: Selects the print position of readable character of the barcode.
     * Head code: GS H n
     */
    public static byte[] setHriPosition(byte n) {
        byte[] command = new byte[]{0x1D, 0x48, n};
        return command;
    }

    /**
     * Instruction code: 1B 44 n 00
     * Function: Sets horizontal tab position.
     * Head code: ESC D n NUL
     */
    public static byte[] setHorizontalTabs(byte tab) {
        // Only one tab stop is set this way; the trailing 0x00 closes the list.
        byte[] item = new byte[]{0x1B, 0x44, tab, 0x00};
        return item;
    }


    /**
     * Instruction code: 09
     * Function: Moves the print position to the next horizontal tab position.
     * Head code: HT
     */
    public static byte[] horizontalTab() {
        byte[] bytes = new byte[]{0x09};
        return bytes;
    }

    /**
     * Instruction code: 0A
     * Function: Line feed.
     * Head code: LF
     */
    public static byte[] lineFeed() {
        return new byte[]{LF};
    }

    /**
     * Barcode type
     */
    public static class BarcodeType {
        public static final byte typeUpcA = 0x00;
        public static final byte typeUpcE = 0x01;
        public static final byte typeEan13 = 0x02;
        public static final byte typeEan8 = 0x03;
        public static final byte typeCode39 = 0x04;
        public static final byte typeItf = 0x05;
        public static final byte typeCodabar = 0x06;
        /**
         * These two values are at least 0x41, so printBarcode sends them with a length byte. The
         * lower types end with 0x00.
         */
        public static final byte typeCode93 = 0x48;
        public static final byte typeCode128 = 0x49;
    }

    public static class BarcodeFlags {
        public static final byte hriNone = 0x00;
        public static final byte hriAbove = 0x01;
        public static final byte hriBelow = 0x02;
        public static final byte hriBoth = 0x03;
        public static final byte fontA = 0x04;
        public static final byte fontB = 0x05;
        public static final byte heightDefault = 0x10;
        public static final byte heightSmall = 0x11;
        public static final byte heightLarge = 0x12;
        public static final byte heightExtra = 0x13;
    }
}
