/*
 * Renders one page of a PDF file into an ARGB_8888 bitmap using the platform PdfRenderer, with the
 * file opened read-only. The String overload wraps the path in a File and delegates to the File
 * overload. On the normal path the page, the renderer and the descriptor are closed before the
 * bitmap is returned. The result is null, not an exception, when the file is missing or not a
 * regular file, the page index is out of range, or the chosen width or height is not positive.
 */
package app.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Size;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;

public class PdfRenderUtils {
    private static final String TAG = "PdfRenderUtils";

    public static Bitmap renderPage(String pdfPath, int pageIndex, Size renderSize) throws IOException {
        return renderPage(new File(pdfPath), pageIndex, renderSize);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Bitmap renderPage(File pdfFile, int pageIndex, Size renderSize) throws IOException {
        Bitmap bitmap = null;

        if (pdfFile != null && pdfFile.exists() && pdfFile.isFile()) {
            ParcelFileDescriptor pdfFileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);

            if (pdfFileDescriptor != null) {
                PdfRenderer pdfRenderer = new PdfRenderer(pdfFileDescriptor);

                // An index outside 0 to page count minus one skips rendering, but the renderer and
                // descriptor below are still closed.
                if (pageIndex >= 0 && pageIndex < pdfRenderer.getPageCount()) {
                    PdfRenderer.Page page = pdfRenderer.openPage(pageIndex);

                    if (page != null) {
                        // A null renderSize uses the page's own width and height. A given size
                        // fills the whole bitmap, because render gets no clip or transform, so the
                        // page is stretched to that size.
                        int pageWidth = (renderSize != null ? renderSize.getWidth() : page.getWidth());
                        int pageHeight = (renderSize != null ? renderSize.getHeight() : page.getHeight());

                        if (pageWidth > 0 && pageHeight > 0) {
                            bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);

                            if (bitmap != null) {
                                // A new ARGB_8888 bitmap starts fully transparent, so it is
                                // painted white first and render draws the page content over it.
                                bitmap.eraseColor(Color.WHITE);
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                            }
                        }

                        page.close();
                    }
                }

                // The renderer is closed before the descriptor it reads from.
                pdfRenderer.close();
                pdfFileDescriptor.close();
            }
        }

        return bitmap;
    }
}
