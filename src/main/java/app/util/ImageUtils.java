package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saving bitmaps as image files, and the names those files get.
 */
public class ImageUtils {

    /**
     * A file name made of the current time to the millisecond and the given extension, e.g.
     * "IMG_20240501_093015_123.jpg".
     */
    public static String generateFileName(String extension) {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + extension;
    }

    /**
     * Writes the bitmap as a PNG into dirPath under a generated name; returns the file's path, or
     * null when the bitmap is null or the file cannot be written.
     */
    public static String saveBitmapAsPng(Bitmap bitmap, String dirPath) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(dirPath, generateFileName(".png"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Keeps a copy of the bitmap as a PNG in the app's cache directory, or in the system's temporary
     * directory when no context is given; returns the file's path or null.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String dirPath = context != null ? context.getCacheDir().getAbsolutePath() : System.getProperty("java.io.tmpdir");
        return saveBitmapAsPng(bitmap, dirPath);
    }

    /**
     * The bitmap scaled to width x height with its corners rounded: radiusX and radiusY are the
     * corner's radii along x and y, in pixels. Outside the corners the result is transparent.
     */
    public static Bitmap toRoundedBitmap(Bitmap source, int width, int height, int radiusX, int radiusY) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radiusX, radiusY, paint);
        return result;
    }

    /**
     * A copy of background with overlay drawn over its centre.
     */
    public static Bitmap overlayBitmap(Bitmap background, Bitmap overlay) {
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(overlay, (result.getWidth() - overlay.getWidth()) / 2f,
                (result.getHeight() - overlay.getHeight()) / 2f, null);
        return result;
    }


    /**
     * Asks the media scanner to index an image file where it lies, so it shows in the gallery.
     */
    public static void scanImageFile(Context context, File file) {
        context.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(file)));
    }
}
