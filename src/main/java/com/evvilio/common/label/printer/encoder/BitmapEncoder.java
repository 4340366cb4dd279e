/*
 * Packs an Android Bitmap into one bit per pixel and compresses such packed rows into an ASCII
 * stream of hex digits with run-length codes. packBitmap fills a caller-zeroed buffer with rows
 * padded to 4-byte multiples, setting a bit for each light pixel. encodeRows turns each packed row
 * into hex digits, folds repeated digits through encodeRun, and writes ':' for a row equal to the
 * one before and ',' for an all-zero tail. Both encoders write into caller-supplied arrays at a
 * running index and return the next free index, so the caller must size the output. No state is
 * kept between calls.
 */
package com.evvilio.common.label.printer.encoder;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;

/**
 * 图片指令编码类
 */
public class BitmapEncoder {

    /**
     * 获取相同字节数的个数
     *
     * @param field  字节对象值
     * @param count  字节重复个数
     * @param buffer 缓存对象
     * @param offset 偏移位置
     */
    public int encodeRun(byte field, int count, byte[] buffer, int offset) {
        // Splits count into one 'z' per full 400, one byte (i2 + 102) for the whole twenties left,
        // and one byte (i1 + 70) for the 1–19 remainder, then writes the field byte itself. For
        // example, count 845 gives ic 2, i2 2 and i1 5, so the output is "zz", byte 104, byte 75,
        // then field. A count of 0 writes only the field, which is how single digits are sent.
        int index = offset, ic = count / 400, i2 = (count % 400) / 20, i1 = (count % 400) % 20;

        for (int i = 0; i < ic; i++)
            buffer[index++] = 'z';

        if (i2 > 0)
            buffer[index++] = (byte) (i2 + 102);

        if (i1 > 0)
            buffer[index++] = (byte) (i1 + 70);

        buffer[index++] = field;

        // Returns the index after the last byte written, so calls can be chained on the same
        // buffer.
        return index;
    }

    /**
     * bitmap编码
     *
     * @param imgdata 图片bitmap字节数组
     * @param count   数据长度
     * @param len     每行字节数
     * @param line    输出缓存
     * @return 写入输出缓存的字节数
     * @throws IOException
     * @throws InterruptedException
     */
    public int encodeRows(byte[] imgdata, int count, int len, byte[] line)
            throws IOException, InterruptedException {
        // count is divided by len, so any trailing partial row is ignored.
        int InputRows = count / len;
        int InputCols = len;
        byte this_field = 0, prev_field = 0;
        int linebufIdx = 0;

        for (int row = 0; row < InputRows; row++) {

            if (row >= 1) {
                int rowsSame;
                for (rowsSame = 0; rowsSame < InputCols; rowsSame++) {
                    if (imgdata[row * InputCols + rowsSame]
                            != imgdata[(row - 1) * InputCols + rowsSame])
                        break;
                }
                // A row identical to the one before is written as a single ':' and gets no CR LF.
                if (rowsSame == InputCols) {
                    line[linebufIdx] = ':';
                    linebufIdx++;
                    continue;
                }
            }

            // Handle real data / non-simple rows
            int RunCount = 0;

            // The & 0xFF stops sign extension, so the shift yields 0–15, which becomes '0'–'9' or
            // 'A'–'F'. This first high nibble seeds prev_field, so the loop starts at nibble 1.
            this_field = (byte) ((imgdata[row * InputCols] & 0xFF) >> 4);
            if (this_field >= 0 && this_field <= 9) {
                this_field = (byte) (this_field + '0');
            } else {
                this_field = (byte) (this_field - 10 + 'A');
            }
            prev_field = this_field;
            // col counts nibbles: an even col is the high nibble of byte col/2, an odd col is its
            // low nibble.
            for (int col = 1; col < 2 * InputCols; col++) {

                int rowofff = 0;
                if ((col % 2) == 0) {
                    if ((col / 2) < InputCols) {
                        int startcol = col / 2;
                        for (; startcol < InputCols; startcol++)
                            if ((imgdata[row * InputCols + startcol] & 0xFF) == 0) {
                                rowofff++;
                            } else {
                                break;
                            }
                    }
                    // When every byte from col/2 to the row end is zero, and there are at least
                    // two such bytes, the pending run is flushed and ',' ends the row. For
                    // example, 0xAA 0x00 0x00 gives "HA," and 0xA0 0x00 0x00 gives "A,", because a
                    // pending '0' run is absorbed by the ','.
                    if (rowofff == (InputCols - (col / 2)) && rowofff > 1) {
                        // If finished exactly on */- switch,always adjust
                        // RunCount by +1
                        if (prev_field != '0') {

                            // RunCount holds the repeats after the first digit, so adding 1 gives
                            // the run length. A count of 0 stays 0, so a lone digit is sent bare.
                            if (RunCount > 0)
                                RunCount++;

                            linebufIdx = encodeRun(prev_field, RunCount, line, linebufIdx);
                        }
                        line[linebufIdx++] = ',';
                        break;
                    }
                }

                int tempfield = 0;

                if ((col % 2) == 0) {
                    tempfield = (byte) ((imgdata[col / 2 + row * InputCols] & 0xFF) >> 4);
                } else {
                    tempfield = ((imgdata[col / 2 + row * InputCols] & 0xFF) & 0x0F);
                }

                if (tempfield >= 0 && tempfield <= 9) {
                    this_field = (byte) (tempfield + '0');
                } else {
                    this_field = (byte) (tempfield - 10 + 'A');
                }
                // If we are the same as previous
                if (this_field == prev_field) {
                    RunCount++;
                    // Otherwise we may have compressible data
                } else if (this_field != prev_field) {

                    if (RunCount > 0)
                        RunCount++;

                    // Encode the previous run now
                    linebufIdx = encodeRun(prev_field, RunCount, line, linebufIdx);

                    RunCount = 0;
                }

                // This code catches the case of a single zero at the end of the
                // row
                if (col == ((2 * InputCols) - 1)) {
                    // This covers a one-byte row whose two nibbles match: it writes ',' for a '0'
                    // pair and '!' for a '1' pair.
                    if (InputCols == 1 && RunCount == 1) {
                        if (this_field == '0') {
                            line[linebufIdx++] = ',';
                        } else if (this_field == '1') {
                            line[linebufIdx++] = '!';
                        }
                    } else {
                        // at end, run out the run even if it is 0
                        if (RunCount > 0)
                            RunCount++;

                        linebufIdx = encodeRun(this_field, RunCount, line, linebufIdx);

                        RunCount = 0;
                    }
                }
                prev_field = this_field;
            }

            // Each encoded row, including one cut short by ',', ends with CR LF.
            line[linebufIdx++] = 0x0D;
            line[linebufIdx++] = 0x0A;
        }
        return linebufIdx;
    }

    /**
     * Averages red, green and blue (alpha is ignored), scales the result by rate and caps it at
     * 255.
     */
    public int toGrayLevel(int color, float rate) {
        float averageColor = (float) (((float) Color.red(color) + Color.green(color) + Color.blue(color)) / 3.0);
        int grayLevel = (int) (averageColor * rate);
        if (grayLevel > 255) grayLevel = 255;
        return grayLevel;
    }

    /**
     * 图片打包
     *
     * @param image 图片bitmap对象
     * @param buf   图片位图数据
     * @return 成功返回0，图片为空返回-1
     */
    public int packBitmap(Bitmap image, byte[] buf) {
        int wPad, xPixels, yPixels, value;
        byte[] packSw = new byte[]{(byte) 0x80, (byte) 0x40, (byte) 0x20,
                (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02,
                (byte) 0x01};
        // Returns -1 for a null image and leaves buf untouched.
        if (image == null)
            return -1;
        else
            yPixels = image.getHeight();

        xPixels = image.getWidth();

        int wid = 0;
        int rowStart = 0, row = 0;
        // The bottom row is packed first at offset 0, so rows are stored bottom-up.
        for (row = yPixels - 1; row >= 0; row--) {
            wid = 0;
            int index = rowStart;
            int col;
            for (col = 0; col < xPixels; col += 1) {
                value = image.getPixel(col, row);
                int gray = toGrayLevel(value, 1);
                // Pixels whose average is above 127 set their bit, most significant bit first. buf
                // is only ORed into, so it must start zeroed and hold wPad × height bytes.
                if (gray > 127) {
                    buf[index] |= packSw[wid];
                }
                wid++;
                if (wid >= 8) {
                    wid = 0;
                    index++;
                }
            }

            // 每行按4字节对齐
            wPad = (xPixels + 31) / 32 * 32 / 8;
            // Rows are padded to 32 pixels; for example, a width of 50 gives (50 + 31) / 32 × 32 /
            // 8 = 8 bytes per row.
            rowStart = rowStart + wPad;

        }
        return 0;
    }

    /**
     * Weighted luminance, truncated toward zero; for example, pure red (255, 0, 0) gives 76.
     */
    public static int toGray(int r, int g, int b) {
        return (int) (0.299 * r + 0.587 * g + 0.114 * b);
    }
}
