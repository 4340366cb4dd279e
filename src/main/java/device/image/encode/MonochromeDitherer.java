/*
 * Reduces an RGB image to one bit per pixel and writes it one padded byte row at a time. Each
 * pixel is converted to gray and set to 1 when it is at least 128. Its error is pushed to the
 * right neighbour and to three pixels of the next row. Only two row arrays are held, and the row
 * after next is fetched from the image as the window moves down.
 */
package device.image.encode;

import java.io.IOException;
import java.io.OutputStream;

public class MonochromeDitherer {
    public static void dither(RasterImage image, OutputStream output) throws IOException {
        dither(image.getWidth(), image.getHeight(), image, output);
    }

    /**
     * Converts the image to 1 bit per pixel with Floyd-Steinberg error diffusion,
     * writing one padded byte row per image row.
     */
    protected static void dither(int width, int height, RasterImage image, OutputStream outputStream) throws IOException {
        int[] currentRow = image.getRow(0);
        int[] nextRow = image.getRow(1);
        int fullBytes = width / 8;
        int remainder = width % 8;
        int rowBytes = fullBytes + (remainder == 0 ? 0 : 1);
        // For example, width 10 gives fullBytes 1, remainder 2, rowBytes 2 and padBits 6. A width
        // divisible by 8 needs no padding.
        int padBits = 8 - remainder;
        if (padBits == 8) {
            padBits = 0;
        }
        byte[] line = new byte[rowBytes];
        for (int x = 0; x < width; x++) {
            currentRow[x] = toGray(currentRow[x]);
        }
        byte mask = 0;
        int y = 0;
        while (y < height) {
            for (int k = 0; k < line.length; k++) {
                line[k] = 0;
            }
            int byteIndex = 0;
            for (int x = 0; x < width; x++) {
                if (x % 8 == 0) {
                    mask = -128;
                }
                int gray = currentRow[x];
                byteIndex = x / 8;
                int pixel;
                if (gray >= 128) {
                    pixel = -1;
                } else {
                    pixel = 0;
                }
                line[byteIndex] |= mask & pixel;
                // The error is measured against 255 for a set bit and 0 otherwise. Gray 200 gives
                // error -55, so the right neighbour gets -55*7/16 = -24 after Java's truncation
                // toward zero.
                int error = gray - (pixel & 0xff);
                int lastX = width - 1;
                if (x < lastX) {
                    currentRow[x + 1] += error * 7 / 16;
                }
                if (x > 0 && y < height - 1) {
                    nextRow[x - 1] += error * 3 / 16;
                }
                int lastY = height - 1;
                if (y < lastY) {
                    // Next-row pixels are still RGB, so each one is converted to gray just before
                    // it first receives error: index 0 here and index x+1 below.
                    if (x == 0) {
                        nextRow[x] = toGray(nextRow[x]);
                    }
                    nextRow[x] += error * 5 / 16;
                }
                if (y < lastY && x < lastX) {
                    int right = x + 1;
                    nextRow[right] = toGray(nextRow[right]);
                    nextRow[right] += error * 1 / 16;
                }
                mask = (byte) ((mask & 0xff) >>> 1);
            }
            // Sets the trailing padBits low bits of the last byte. padBits 6 gives 255 >>> 2 = 63,
            // while padBits 0 shifts to 0 and leaves the byte unchanged.
            line[byteIndex] |= 255 >>> 8 - padBits;
            outputStream.write(line);
            int[] followingRow = image.getRow(y + 2);
            y++;
            currentRow = nextRow;
            nextRow = followingRow;
        }
    }

    /**
     * Weights red, green and blue by 30, 59 and 11 percent and clamps the result to 0..255. Pure
     * red 0xFF0000 gives 76.
     */
    private static int toGray(int rgb) {
        int gray = (((0xff0000 & rgb) >>> 16) * 30 + ((0xff00 & rgb) >>> 8) * 59 + (rgb & 0xff) * 11) / 100;
        return gray <= 255 ? gray < 0 ? 0 : gray : 255;
    }
}
