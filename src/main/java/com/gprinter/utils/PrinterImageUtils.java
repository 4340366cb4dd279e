/*
 * Turns print content into printer-ready bytes. PDF pages are rendered to white-backed bitmaps
 * whose width is rounded up to a multiple of 8 dots. Each bitmap is packed in one of three forms:
 * a text BITMAP command with uncompressed raster, a BITMAP command with compressed raster plus its
 * byte count, or an 8-byte binary header followed by raster rows. All three size a row as
 * ceil(width/8) bytes, and concatBytes joins header and payload.
 */
package com.gprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PrinterImageUtils {
    /**
     * Renders each page to a bitmap targetWidth dots wide. For example, printWidth 570 rounds up
     * to 576, and an A4 page of 595x842 points gets height 576*842/595 = 815. Returns null for a
     * null file, or when opening or parsing throws an IOException.
     */
    public static Bitmap[] renderPdfToBitmaps(File file, int printWidth) throws Exception {
        if (file == null) {
            new Exception("File no exit");
            return null;
        }

        PdfRenderer renderer = null;
        PdfRenderer.Page page = null;
        ParcelFileDescriptor fd = null;

        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            if (fd != null) {
                renderer = new PdfRenderer(fd);
            }

            int pageCount = renderer.getPageCount();
            Bitmap[] bitmaps = new Bitmap[pageCount];

            for (int i = 0; i < pageCount; i++) {
                // PdfRenderer allows only one open page at a time, so the previous page is closed
                // before the next opens; the last page is closed in finally.
                if (page != null) {
                    page.close();
                }

                page = renderer.openPage(i);

                // 根据打印宽度调整Bitmap宽度（对齐8的倍数）
                int targetWidth = (printWidth + 7) / 8 * 8;  // 向上对齐到8的倍数
                int targetHeight = targetWidth * page.getHeight() / page.getWidth();  // 按比例计算高度

                Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                // Filling with white first gives any area the page leaves undrawn a white
                // background instead of transparent pixels.
                bitmap.eraseColor(Color.WHITE);

                // 渲染页面内容到Bitmap
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                bitmaps[i] = bitmap;
            }

            return bitmaps;

        } catch (FileNotFoundException e) {
            new Exception("File no exit");

        } catch (IOException e) {
            new Exception("Parsing File no error");

        } finally {
            if (page != null) {
                page.close();
            }
            if (renderer != null) {
                renderer.close();
            }
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 生成 BITMAP 指令（模式 0，数据不压缩）
     */
    public static byte[] toBitmapCommand(Bitmap bitmap) throws UnsupportedEncodingException {
        // Row width is in bytes, ceil(pixels/8), so 570 pixels gives 72. The header text "BITMAP
        // 0,0,72,height,0," is followed directly by the raster bytes.
        int nMode = 0;
        int width, height;
        width = (bitmap.getWidth()) % 8 == 0 ? (bitmap.getWidth()) / 8 : (bitmap.getWidth()) / 8 + 1;
        height = bitmap.getHeight();
        String command = "BITMAP 0,0," + width + "," + height + "," + nMode + ",";
        byte[] commandBytes = command.getBytes("GB18030");
        byte[] bitmapBytes = BitmapRasterizer.rasterize(bitmap, 190, false);
        // When the pixel width is not a multiple of 8, the unused low bits of each row's last byte
        // are set: 570 % 8 = 2 and 255 >> 2 = 0x3F, so the six bits past pixel 570 are set. The
        // loop steps one row of width bytes at a time and relies on the raster length being a
        // whole number of rows.
        if (bitmap.getWidth() % 8 != 0) {
            for (int i = 0; i < bitmapBytes.length; ) {
                i += width;
                bitmapBytes[i - 1] |= 255 >> (bitmap.getWidth() % 8);
            }
        }

        byte[] data = concatBytes(commandBytes, bitmapBytes);
        return data;
    }

    /**
     * Mode 3 variant: the raster is built with threshold 128 and padded as in toBitmapCommand,
     * then compressed. The header carries the compressed length before the data.
     */
    public static byte[] toCompressedBitmapCommand(Bitmap bitmap) throws UnsupportedEncodingException {
        int nMode;
        int width, height;
        nMode = 3;
        width = (bitmap.getWidth()) % 8 == 0 ? (bitmap.getWidth()) / 8 : (bitmap.getWidth()) / 8 + 1;
        height = bitmap.getHeight();
        byte[] bitmapBytes = BitmapRasterizer.rasterize(bitmap, 128, true);
        //图片如果数据不是8的倍数，一定要进行填充，右边补0xff
        if (bitmap.getWidth() % 8 != 0) {
            for (int i = 0; i < bitmapBytes.length; ) {
                i += width;
                bitmapBytes[i - 1] |= 255 >> (bitmap.getWidth() % 8);
            }
        }

        // If compression throws, the empty array stays, so the command goes out with length 0 and
        // no data.
        byte[] compressedData = new byte[0];
        try {
            compressedData = DataCompressor.compress(bitmapBytes, 9);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String command = "BITMAP 0,0," + width + "," + height + "," + nMode + "," + compressedData.length + ",";
        byte[] commandBytes = command.getBytes("GB18030");

        byte[] data = concatBytes(commandBytes, compressedData);
        return data;
    }

    /**
     * Builds an 8-byte header followed by the raster bytes. Width in bytes and height in dots are
     * each written low byte then high byte: width 72 gives 72, 0 and height 815 gives 47, 3.
     * Unlike the BITMAP commands, no padding bits are set.
     */
    public static byte[] toRasterBitmapBytes(Bitmap bitmap) {
        int width, height;
        width = (bitmap.getWidth()) % 8 == 0 ? (bitmap.getWidth()) / 8 : (bitmap.getWidth()) / 8 + 1;
        height = bitmap.getHeight();
        byte[] bitmapBytes = BitmapRasterizer.rasterize(bitmap, 190, true);

        byte[] data = new byte[8 + bitmapBytes.length];

        data[0] = 0x1d;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0;

        data[4] = (byte) (width % 256);
        data[5] = (byte) (width / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);

        for (int i = 0; i < bitmapBytes.length; i++) {
            data[8 + i] = bitmapBytes[i];
        }

        return data;
    }
    /**
     * Returns a new array holding c1 followed by c2; neither input is changed.
     */
    public static byte[] concatBytes(byte[] c1, byte[] c2) {
        byte[] c3 = new byte[c1.length + c2.length];
        System.arraycopy(c1, 0, c3, 0, c1.length);
        System.arraycopy(c2, 0, c3, c1.length, c2.length);
        return c3;
    }

}
