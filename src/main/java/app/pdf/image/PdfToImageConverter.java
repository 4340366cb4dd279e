/*
 * Renders PDF pages to Android bitmaps with PdfBox, then writes them as image files, keeps them in
 * memory, or stacks them into one tall image. convertPdfToImages loads the document, rejects files
 * over the page cap and renders each page at the given DPI. It passes each bitmap to saveBitmap,
 * and formatExtension picks the file suffix. renderPages returns the bitmaps unsaved, and
 * stitchBitmaps can draw such a list top to bottom. Each loading method closes its document in a
 * finally block.
 */
package app.pdf.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.evvilio.network.api.IllegalException;

import app.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * PDF 转图片工具类
 * 功能：将 PDF 文件转换为图片并保存到指定目录
 */
public class PdfToImageConverter {

    private static final String TAG = "PdfToImageConverter";

    /**
     * Checked against the page count right after loading, before any page is rendered or written.
     */
    private static final long MAX_PAGE_COUNT = 10;

    /**
     * 将 PDF 转换为图片并保存到文件夹
     * @param pdfFile PDF 文件
     * @param outputDir 输出目录
     * @param dpi 渲染 DPI
     * @param format 图片格式（PNG/JPEG/WEBP）
     * @param quality 图片质量（仅 JPEG/WEBP），0-100
     * @return 图片文件路径列表
     */
    public static List<String> convertPdfToImages(File pdfFile, File outputDir,
                                                  int dpi, Bitmap.CompressFormat format,
                                                  int quality) throws IllegalException {
        // Collects canonical paths of pages already saved, so the IOException handler knows which
        // files to delete.
        List<String> imagePaths = new ArrayList<>();

        // 检查输出目录
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            Logger.error(TAG, "无法创建输出目录: " + outputDir.getAbsolutePath());
            // An output directory that is missing and cannot be created yields an empty list, not
            // an exception.
            return imagePaths;
        }

        PDDocument document = null;
        try {
            document = PDDocument.load(pdfFile);
            int pageCount = document.getNumberOfPages();
            Logger.info("PdfToImageConverter", "PDF 总页数: " + pageCount);
            if (pageCount > MAX_PAGE_COUNT) {
                // Thrown before the loop, so no image files exist yet; the finally block still
                // closes the document.
                throw new IllegalException(String.format(Locale.getDefault(), "pdf最大页数不能超过%d页", MAX_PAGE_COUNT));
            }
            PDFRenderer renderer = new PDFRenderer(document);

            // 使用时间戳确保文件名唯一
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(new Date());

            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                // All pages of one call share one timestamp and differ by a 1-based, zero-padded
                // index, so the third page as PNG becomes page_<timestamp>_003.png.
                String filename = String.format(Locale.getDefault(),
                        "page_%s_%03d.%s",
                        timestamp,
                        pageIndex + 1,
                        formatExtension(format));

                File outputFile = new File(outputDir, filename);

                // 渲染当前页
                Bitmap bitmap = renderer.renderImageWithDPI(pageIndex, dpi, ImageType.RGB);

                if (saveBitmap(bitmap, outputFile, format, quality)) {
                    imagePaths.add(outputFile.getCanonicalPath());
                    Logger.debug(TAG, "已保存第 " + (pageIndex + 1) + " 页: " + outputFile.getCanonicalPath());
                } else {
                    // Converting a false save result into IOException routes it to the catch
                    // below, which deletes pages saved earlier.
                    throw new IOException("保存页面失败: " + (pageIndex + 1));
                }

                bitmap.recycle();
            }

        } catch (IOException e) {
            Logger.error(TAG, "转换 PDF 失败: " + e.getMessage(), e);
            // 清理已生成的文件
            for (String path : imagePaths) {
                File file = new File(path);
                if (file.exists() && !file.delete()) {
                    Logger.warn(TAG, "无法删除文件: " + path);
                }
            }
            // On failure the caller gets an empty list, never a partial one.
            return new ArrayList<>();
        } finally {
            if (document != null) {
                try {
                    document.close();
                } catch (IOException e) {
                    Logger.error(TAG, "关闭 PDF 文档失败: " + e.getMessage(), e);
                }
            }
        }

        return imagePaths;
    }

    private static String formatExtension(Bitmap.CompressFormat format) {
        // Any format other than JPEG or WEBP falls through to the png suffix.
        switch (format) {
            case JPEG: return "jpg";
            case WEBP: return "webp";
            case PNG:
            default: return "png";
        }
    }

    private static boolean saveBitmap(Bitmap bitmap, File file,
                                      Bitmap.CompressFormat format,
                                      int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns the result of compress. A FileOutputStream that cannot be opened lands in
            // the catch and also gives false.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger.error(TAG, "保存图片失败: " + file.getAbsolutePath(), e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(TAG, "关闭文件流失败", e);
                }
            }
        }
    }

    /**
     * 将 PDF 转换为图片列表（不保存文件）
     * @param pdfFile PDF 文件
     * @param dpi 渲染 DPI
     * @return 位图列表
     */
    public static List<Bitmap> renderPages(File pdfFile, int dpi) {
        List<Bitmap> bitmaps = new ArrayList<>();

        PDDocument document = null;
        try {
            // There is no page limit here, unlike convertPdfToImages, so every page is rendered
            // and held in memory at once.
            document = PDDocument.load(pdfFile);
            PDFRenderer renderer = new PDFRenderer(document);

            int pageCount = document.getNumberOfPages();
            Logger.info("PdfToImageConverter", "PDF 总页数: " + pageCount);
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                Bitmap bitmap = renderer.renderImageWithDPI(pageIndex, dpi, ImageType.RGB);
                bitmaps.add(bitmap);
                Logger.debug(TAG, "已渲染第 " + (pageIndex + 1) + " 页");
            }

        } catch (IOException e) {
            // The error is only logged, so the method returns whatever pages were rendered before
            // the failure, possibly none.
            Logger.error(TAG, "转换 PDF 失败: " + e.getMessage(), e);
        } finally {
            if (document != null) {
                try {
                    document.close();
                } catch (IOException e) {
                    Logger.error(TAG, "关闭 PDF 文档失败: " + e.getMessage(), e);
                }
            }
        }

        return bitmaps;
    }

    /**
     * 将多个 Bitmap 纵向拼接成一张图片
     * @param bitmaps 位图列表
     * @return 拼接后的 Bitmap，若列表为空则返回 null
     */
    public static Bitmap stitchBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }

        // The canvas is as wide as the widest page and as tall as all pages together: pages
        // 800x1000 and 600x1100 give an 800x2100 result.
        int totalHeight = 0;
        int maxWidth = 0;

        // 计算画布尺寸
        for (Bitmap bmp : bitmaps) {
            totalHeight += bmp.getHeight();
            if (bmp.getWidth() > maxWidth) {
                maxWidth = bmp.getWidth();
            }
        }

        // 创建画布
        Bitmap resultBitmap = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        // 背景设为白色
        canvas.drawColor(0xFFFFFFFF);

        // 绘制每一页
        int currentY = 0;
        for (Bitmap bmp : bitmaps) {
            canvas.drawBitmap(bmp, 0, currentY, null);
            // Each page starts where the previous one ended; in the example above the second page
            // is drawn at y 1000.
            currentY += bmp.getHeight();
        }

        return resultBitmap;
    }
}
