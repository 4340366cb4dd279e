package com.evvilio.common.label.printer;

import android.graphics.Bitmap;

import com.evvilio.common.label.printer.encoder.BitmapEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Vector;

public class SnbcPrinter {
    private static final String TAG = "SnbcCommand";
    private static char STX = '\u0002';
    private static char CR = '\r';
    private static char LF = '\n';
    private static char SOH = '\u0001';
    // 指令缓存对象
    private Vector<Byte> buffer = null;

    /**
     * 初始化指令对象
     */
    public SnbcPrinter() {
        buffer = new Vector<Byte>();
    }

    private static byte isBlackPixel(int x, int y, Bitmap bBitmap) {
        if (x < bBitmap.getWidth() && y < bBitmap.getHeight()) {
            int pixel = bBitmap.getPixel(x, y);
            return toGray((0xff0000 & pixel) >> 16, (0xff00 & pixel) >> 8, 0xff & pixel)
                    >= 128 ? (byte) 0 : (byte) 1;
        }
        return 0;
    }

    //设置标签尺寸，按照实际尺寸设置
    //高，间距
    public void setLabelSize(int width, int Height) {
        String cpclCmd = new String(new char[]{STX}) + "N\r\n";
        writeString(cpclCmd);
        cpclCmd = String.format(new String(new char[]{STX}) + "Kw%04d\r\n" + new String(new char[]{STX, 'c'}) + "%04d\r\n" + new String(new char[]{STX}) + "L\r\n", width, Height);
        writeString(cpclCmd);
        cpclCmd = String.format("A2\r\n");
        writeString(cpclCmd);
    }

    public void printCompressedBitmap(int x, int y, Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int bytesPerLine = (width + 31) / 32 * 32 / 8;
        int length = bytesPerLine * height;
        final byte arr[] = new byte[length];

        Arrays.fill(arr, (byte) 0);
        BitmapEncoder bitEnc = new BitmapEncoder();
        if (bitEnc.packBitmap(bm, arr) < 0) {
            throw new IllegalArgumentException();
        }

        // 反转绘入
        for (int i = 0; i < arr.length; i++) {
            arr[i] ^= 0xFFFFFFFF;
        }
        // 处理填充区
        byte packSw[] = new byte[]{(byte) 0x80, (byte) 0x40, (byte) 0x20,
                (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02,
                (byte) 0x01};
        for (int i = 0; i < height; i++) {
            for (int j = width; j < bytesPerLine * 8; j++) {
                int k = j / 8;
                int l = j & 0x07;
                arr[bytesPerLine * i + k] &= ~packSw[l];
            }
        }
        for (int i = 0; i < height / 2; i++) {
            byte temp[] = new byte[bytesPerLine];
            System.arraycopy(arr, bytesPerLine * (height - i - 1), temp, 0, bytesPerLine);
            System.arraycopy(arr, bytesPerLine * i, arr, bytesPerLine * (height - i - 1), bytesPerLine);
            System.arraycopy(temp, 0, arr, bytesPerLine * i, bytesPerLine);
        }
        String cpclCmd = String.format("%s%s\r\n", SOH, 68);
        writeString(cpclCmd);
        cpclCmd = String.format("1Y1" + "1001%04d%04d%s", y, x, CR);
        writeString(cpclCmd);
        byte header[] = new byte[4];
        header[0] = (byte) ((bytesPerLine * 8) % 256);
        header[1] = (byte) ((bytesPerLine * 8) / 256);
        header[2] = (byte) (height % 256);
        header[3] = (byte) (height / 256);
        writeBytes(header);
        writeBytes(arr);
        cpclCmd = "\r\n";
        writeString(cpclCmd);
        cpclCmd = String.format("%s%s\r\n", STX, 72);
        writeString(cpclCmd);
    }

    //设置打印浓度
    public void setDarkness(int darkness) {
        String cpclCmd = String.format("H%02d\r\n", darkness);
        writeString(cpclCmd);
    }

    public void printBitmap(int x, int y, Bitmap bitmap) {
        int widthTarget = bitmap.getWidth();
        int heightTarget = bitmap.getHeight();
        int format = (widthTarget + 31) / 32 * 32 / 8;
        byte[] arryImg = new byte[format * heightTarget];
        int curPos = 0;
        for (int i = 0; i < heightTarget; i++) {
            for (int j = 0; j < format; j++) {
                int inputdata = 0;
                for (int k = 0; k < 8; k++) {

                    inputdata += isBlackPixel(j * 8 + k, i, bitmap) << 7 - k;
                }
                arryImg[curPos++] = (byte) inputdata;
            }
        }
        String cpclCmd = String.format("%s%s\r\n", SOH, 68);
        writeString(cpclCmd);
        cpclCmd = String.format("1Y1" + "1001%04d%04d%s", y, x, CR);
        writeString(cpclCmd);
        byte tmp_im_hd1[] = new byte[4];
        tmp_im_hd1[0] = (byte) ((format * 8) % 256);
        tmp_im_hd1[1] = (byte) ((format * 8) / 256);
        tmp_im_hd1[2] = (byte) (heightTarget % 256);
        tmp_im_hd1[3] = (byte) (heightTarget / 256);
        writeBytes(tmp_im_hd1);
        writeBytes(arryImg);

        cpclCmd = "\r\n";
        writeString(cpclCmd);
        cpclCmd = String.format("%s%s\r\n", STX, 72);
        writeString(cpclCmd);
    }

    /**
     * 将指令转换为byte数组
     *
     * @param str
     */
    private void writeString(String str) {
        if (!str.equals("")) {
            try {
                writeBytes(str.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void writeBytes(byte[] buf) {
        if (buf != null) {
            for (byte tmp : buf) {
                buffer.add(tmp);
            }
        }
    }

    /**
     * 将指令对象转换为数组
     *
     * @return 返回文本指令字节数组
     */
    public byte[] toByteArray() {
        byte[] mBytes = new byte[buffer.size()];
        if (buffer.size() > 0) {
            for (int i = 0; i < buffer.size(); i++) {
                mBytes[i] = buffer.get(i);
            }
        }
        return mBytes;
    }

    public void setCopies(int copies) {
        String cpclCmd = String.format("Q%04d\r\nE\r\n", copies);
        writeString(cpclCmd);
    }

    public static int toGray(int r, int g, int b) {
        return (int) (0.299 * r + 0.587 * g + 0.114 * b);
    }
}
