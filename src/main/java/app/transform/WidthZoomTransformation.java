/*
 * Picasso transformation that resizes a bitmap to targetWidth pixels wide with a proportional
 * height. It returns the input unchanged when it is null or has a zero side.
 */
package app.transform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class WidthZoomTransformation implements Transformation {

    int targetWidth;

    public WidthZoomTransformation(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null) {
            return source;
        }

        //设置宽高不能为零
        if (source.getWidth() == 0 || source.getHeight() == 0) {
            return source;
        }

        // scale to the target width, keeping the aspect ratio
        double height = (double) source.getHeight() / source.getWidth();
        // The variable height holds the height-to-width ratio; a 400x300 source with targetWidth
        // 200 gives 0.75 and a target height of 150, truncated toward zero.
        int targetHeight = (int) (height * targetWidth);

        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        // The source is recycled only when scaling produced a new bitmap.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The key differs for each targetWidth.
        return "WidthZoomTransformation" + targetWidth;
    }
}
