/*
 * Picasso transformation that centre-crops a bitmap to a square and paints it as a circle over a
 * filled disc of strokeColor, giving a ring strokeWidth pixels wide. The defaults are white and 4.
 */
package app.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleCropTransformation implements Transformation {

    private int strokeColor = Color.WHITE;
    private int strokeWidth = 4;

    public CircleCropTransformation() {
    }

    public CircleCropTransformation(int strokeColor, int strokeWidth) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so the stroke colour and width are part of it.
        return "circle" + strokeWidth + strokeColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();
        // The shorter edge sets the square; a 120x160 source gives size 120, cropped starting at y
        // 20.
        int size = Math.min(width, height);

        Bitmap squaredBitmap = Bitmap.createBitmap(source, (width - size) / 2,
                (height - size) / 2, size, size);
        // The source is recycled only when the crop produced a new bitmap, since createBitmap may
        // return the same instance.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        float r = size / 2f;

        Paint borderPaint = new Paint();
        borderPaint.setColor(strokeColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);

        // The disc is drawn first at full radius, then the image circle of radius r minus
        // strokeWidth on top; size 100 and width 4 give r 50 and an image radius of 46.
        canvas.drawCircle(r, r, r, borderPaint);
        canvas.drawCircle(r, r, r - strokeWidth, paint);
        // Recycled after drawing because the output bitmap now holds the pixels.
        squaredBitmap.recycle();

        return bitmap;
    }
}
