/*
 * Loads an image, writes a four-byte size header, then streams the image's dithered one-bit rows
 * through an inverting stream to the same output.
 */
package device.image.encode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ImageConverter {
    public ImageConverter() {}

    public static void convert(InputStream input, OutputStream output) throws IOException {
        RasterImage image = (RasterImage) ImageLoader.loadImage(input);
        int[] header = buildHeader(image.getWidth(), image.getHeight());
        for (int value : header) {
            output.write(value);
        }
        MonochromeDitherer.dither(image, new InvertingOutputStream(output));
    }

    /**
     * The header holds the padded width, then the height, each as a big-endian 16-bit value. For
     * example, width 10 and height 300 give 0, 16, 1, 44.
     */
    public static int[] buildHeader(int width, int height) {
        int paddedWidth = roundUpToByte(width);
        return new int[]{paddedWidth >> 8 & 0xff, paddedWidth & 0xff, height >> 8 & 0xff, height & 0xff};
    }

    public static int roundUpToByte(int width) {
        return (width + 7) / 8 * 8;
    }
}
