/*
 * Renders text as a QR code bitmap of a requested width and height with ZXing, using UTF-8, high
 * error correction and a one-module margin. The matrix is cropped to the bounding box of its set
 * bits, and each cell then becomes a black or white pixel. Any exception during encoding or bitmap
 * creation yields null instead of propagating.
 */
package app.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrMatrixEncoder {

    /**
     * 创建一张二维码
     */
    public static Bitmap encodeToBitmap(String url, int width, int height) {
        try {
            Hashtable<EncodeHintType, Object> hashTable = new Hashtable<EncodeHintType, Object>();
            hashTable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hashTable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hashTable.put(EncodeHintType.MARGIN, 1);
            // Width and height may differ, but the code itself stays square, so padding fills the
            // longer side until trimMatrix crops it away.
            BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hashTable);
            bitMatrix = trimMatrix(bitMatrix);
            int matrixWidth = bitMatrix.getWidth();
            int matrixHeight = bitMatrix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeight];
            // Row-major index into pixels, matching the matrixWidth stride passed to setPixels.
            int k = 0;
            for (int y = 0; y < matrixHeight; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[k] = 0xFF000000;
                    } else {
                        pixels[k] = 0xFFFFFFFF;
                    }
                    k++;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the region from getEnclosingRectangle (left, top, width, height), offsetting each
     * read by left and top so the content starts at 0,0.
     */
    private static BitMatrix trimMatrix(BitMatrix matrix) {
        int[] enclosingRectangle = matrix.getEnclosingRectangle();

        int qrContentWidth = enclosingRectangle[2] + 1;
        int qrContentHeight = enclosingRectangle[3] + 1;

        BitMatrix trimmedMatrix = new BitMatrix(qrContentWidth, qrContentHeight);
        trimmedMatrix.clear();
        for (int x = 0; x < qrContentWidth; x++) {
            for (int y = 0; y < qrContentHeight; y++) {
                if (matrix.get(x + enclosingRectangle[0], y + enclosingRectangle[1])) {
                    trimmedMatrix.set(x, y);
                }
            }
        }
        return trimmedMatrix;
    }
}
