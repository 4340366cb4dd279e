/*
 * Picasso transformation that centre-crops a bitmap to a square and draws it as a circle inside a
 * filled ring of borderColor. The border disc is painted first at full radius, and the image
 * circle, shrunk by borderWidth on each side, is painted over it, leaving a visible ring
 * borderWidth pixels wide.
 */
package app.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.ColorInt;

import com.squareup.picasso.Transformation;

public class CircleBorderTransformation implements Transformation {

    /**
     * 边框的宽度
     */
    private int borderWidth = 4;

    /**
     * 边框的颜色
     */
    private @ColorInt int borderColor;

    public CircleBorderTransformation() {
    }

    public CircleBorderTransformation(int borderWidth, @ColorInt int borderColor) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The square side is the shorter edge; for a 300x200 source, size is 200 and the crop
        // starts at x 50, y 0.
        int size = Math.min(width, height);

        Bitmap squaredBitmap = Bitmap.createBitmap(source, (width - size) / 2,
                (height - size) / 2, size, size);
        // createBitmap can return the source itself when the crop covers it whole, so the source
        // is recycled only when a new bitmap was made, as Picasso expects of a transformation that
        // replaces its input.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        //指定border的画笔
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);


        //画圆形边框
        float size2 = size / 2f;
        // For size 200 and borderWidth 4, the image radius is 96, leaving a 4-pixel ring of the
        // border colour around it.
        float bitmapRadius = (size - 2 * borderWidth) / 2f;
        canvas.drawCircle(size2, size2, size2, borderPaint);

        //画圆形bitmap
        canvas.drawCircle(size2, size2, bitmapRadius, paint);
        // The square copy is needed only by the shader while drawing, so it is recycled once both
        // circles are drawn.
        squaredBitmap.recycle();

        return bitmap;
    }

    /**
     * Picasso caches results under this key, so width and colour are both part of it; width 4 and
     * colour 255 give "Circle4255".
     */
    @Override
    public String key() {
        return "Circle" + borderWidth + borderColor;
    }
}
