/*
 * Picasso transformation that trims a bitmap to a height of at most three quarters of its width,
 * keeping the full width. It caches under one fixed key because it has no settings.
 */
package app.transform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class RectangleCropTransformation implements Transformation {

    private static final String KEY = "rectangleImageTransformation";

    public RectangleCropTransformation() {
    }

    @Override
    public Bitmap transform(Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();
        int size = Math.min(width, height);
        int x, y;

        // For a 400x600 source the height becomes 300. For 800x500 the target of 600 exceeds 500,
        // so the height stays 500 and the bitmap keeps its full size.
        if (width <= height) {
            y = (height - size) / 2;
            height = width * 3 / 4;
        } else {
            x = (width - size) / 2;
            int rectangle_height = width * 3 / 4;
            if (rectangle_height <= height) {
                height = rectangle_height;
            }
        }

        // the crop always starts at the top-left corner
        Bitmap result = Bitmap.createBitmap(source, 0, 0, width, height);
        // When nothing is trimmed, createBitmap can return the source, which then must not be
        // recycled.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return KEY;
    }
}
