/*
 * Turns text into a QR code bitmap with ZXing, using UTF-8, the highest error correction level and
 * a one-module margin. The bit matrix is cropped to the bounds of its set bits, and each cell then
 * becomes an opaque black or white pixel. The logo variant builds on that bitmap: it rounds the
 * supplied logo to two sevenths of the code's width and overlays it through ImageUtils, and level
 * H correction lets scanners still read the code where the logo covers modules. Encoding failures
 * are printed and reported to callers as null.
 */
package app.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import app.util.ImageUtils;

import java.util.Hashtable;

public class QrCodeEncoder {

    public static Bitmap encodeToBitmap(String url, int size) {
        try {
            Hashtable<EncodeHintType, Object> hashTable = new Hashtable<EncodeHintType, Object>();
            hashTable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hashTable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hashTable.put(EncodeHintType.MARGIN, 1);
            // The writer scales the modules to fill a size-by-size area, and the trim then drops
            // the white border, so the returned bitmap can be smaller than size.
            BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hashTable);
            bitMatrix = trimMatrix(bitMatrix);
            int matrixWidth = bitMatrix.getWidth();
            int matrixHeight = bitMatrix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeight];
            // k walks the pixel array row by row, which matches the stride of matrixWidth given to
            // setPixels.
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
            // ARGB_4444 stores each pixel in two bytes, and opaque pure black and pure white keep
            // their exact values at that precision.
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException has been printed.
        return null;
    }

    public static Bitmap encodeToBitmap(String url) {
        // Uses a default side of 500 pixels.
        return encodeToBitmap(url, 500);
    }

    public static Bitmap encodeWithLogo(String url, int size, Bitmap logo, int radius, int radiusAngle) {
        String content = url;

        Bitmap scannerBitmap = QrCodeEncoder.encodeToBitmap(content, size);
        if (scannerBitmap == null) {
            return null;
        }

        // Example: a code 490 pixels wide gives a 140-pixel square logo (490 * 2 / 7), and integer
        // division floors widths that don't divide evenly.
        int logoSize = scannerBitmap.getWidth() * 2 / 7;
        // radius and radiusAngle are passed to ImageUtils unchanged.
        Bitmap roundedLogo = ImageUtils.toRoundedBitmap(logo, logoSize, logoSize, radius, radiusAngle);

        return ImageUtils.overlayBitmap(scannerBitmap, roundedLogo);
    }

    /**
     * Crops to the box from getEnclosingRectangle, whose array holds left, top, width and height;
     * each source cell is read offset by left and top, so the first set bit lands at 0,0 in the
     * new matrix.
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
