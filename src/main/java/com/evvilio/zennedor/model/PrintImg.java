/*
 * Turns a bitmap into a one-bit-per-pixel printer byte stream: an 8-byte header that gives the row
 * width in bytes and the height, then each row packed eight pixels to a byte. A private helper
 * stretches a bitmap vertically onto a white canvas.
 */
package com.evvilio.zennedor.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

public class PrintImg {

    public static byte[] printDraw(Bitmap bitmap1) {
        Bitmap bitmap = bitmap1;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer division drops the last width % 8 pixel columns; a 384-pixel width gives 48
        // bytes per row.
        int width_byte = width / 8;

        byte[] blackPrintData_send = new byte[8 + width_byte * height];

        int intOffset = 0;
        int i;
        int j;
        int k;
        int temp;
        blackPrintData_send[intOffset++] = 0x1D;
        blackPrintData_send[intOffset++] = 0x76;
        blackPrintData_send[intOffset++] = 0x30;
        blackPrintData_send[intOffset++] = 0x00;
        // The byte width goes out as one low byte with a zero high byte, so it has to fit in 0 to
        // 255.
        blackPrintData_send[intOffset++] = (byte) width_byte;
        blackPrintData_send[intOffset++] = 0x00;
        // Height is split low byte first: 300 rows give 44, then 1.
        blackPrintData_send[intOffset++] = (byte) (height % 256);
        blackPrintData_send[intOffset++] = (byte) (height / 256);
        byte[] linedata = new byte[width_byte];
        for (i = 0; i < height; i++) {
            for (j = 0; j < width_byte; j++) {
                // the leftmost pixel of each group of 8 goes to the most significant bit; non-white pixels print
                temp = 0;
                for (k = 0; k < 8; k++) {
                    // The test is against exact opaque white, so transparent or off-white pixels
                    // print. If only k = 0 and k = 7 are set, the sum is 128 + 1 = 129, which is
                    // stored as byte -127.
                    temp = temp +
                            (bitmap.getPixel(8 * j + k, i) != Color.WHITE ? 1 : 0) * (int) Math.pow(2, 7 - k);
                }
                linedata[j] = (byte) temp;
            }
            for (j = 0; j < linedata.length; j++) {
                blackPrintData_send[intOffset++] = linedata[j];
            }

        }
        return blackPrintData_send;
    }
    /**
     * Draws the source scaled to 1.5 times its height on a white canvas of the same width; a
     * height of 100 becomes 150, and fractions are truncated toward zero.
     */
    private static Bitmap transformPic(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        int h2 = (int) ((double)h * 1.5);
        Bitmap newbm = Bitmap.createBitmap(w, h2, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbm);
        cv.drawColor(Color.WHITE);
        cv.drawBitmap(bm, new Rect(0,0,w,h), new Rect(0, 0, w, h2), null);
        return newbm;
    }
}
