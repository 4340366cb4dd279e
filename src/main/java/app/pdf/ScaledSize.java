/*
 * Holds a width and height along with pixel counts at 8 dots per unit, and multiplies values by an
 * integer scale factor.
 */
package app.pdf;

public class ScaledSize {
    public static double MM_PER_INCH = 25.4d;
    public static int DPI = 72;
    // 8 dots per millimetre
    public static int PIXEL_DPI = (int) (MM_PER_INCH * 8.0d);
    private int heightPx;
    private int widthPx;
    private float width;
    private float height;
    private int scale;

    public ScaledSize(float width, float height, int scale) {
        this.width = width;
        this.height = height;
        // The cast truncates toward zero: a width of 50.9 gives 407 pixels, since 50.9 × 8 =
        // 407.2.
        this.widthPx = (int) (width * 8.0f);
        this.heightPx = (int) (height * 8.0f);

        this.scale = scale;
    }

    /**
     * The scale is an int, so a scale of 0 turns every value into 0.
     */
    public float scale(float pixelValue) {
        return pixelValue * scale;
    }

    public float getHeight() {
        return height;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public float getWidth() {
        return width;
    }

    public int getHeightPx() {
        return heightPx;
    }
}
