/*
 * Measures and clears the app's cache storage. getCacheSize sums file lengths under the internal
 * cache directory, adds the external cache directory when external storage is mounted, and formats
 * the total. clearCache deletes the external cache and external files directories. Both paths walk
 * the directory tree depth-first through the recursive helpers. formatSize scales a byte count by
 * powers of 1024 into a two-decimal string.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    /**
     * 清除本应用外部缓存目录及外部文件目录
     */
    public static void clearCache(Context context) {
        // Only the external directories are removed, and only while storage is mounted; the
        // boolean result of each deletion is ignored.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
            deleteRecursively(context.getExternalFilesDir(null));
        }
    }


    /**
     * 获取缓存大小
     */
    public static String getCacheSize(Context context) throws Exception {
        long memory = 0;
        memory = getDirSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals
                (Environment.MEDIA_MOUNTED)) {
            memory += getDirSize(context.getExternalCacheDir());
        }
        return MathUtils.formatFileSize(memory);
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     */

    public static boolean deleteRecursively(File fileOrDirectory) {
        // Children go first because File.delete removes a directory only when it is empty; the
        // first child that fails stops the walk and returns false, leaving later siblings and the
        // parent in place.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();

            for (int i = 0; i < children.length; i++)
                if (!deleteRecursively(new File(fileOrDirectory, children[i])))
                    return false;
        }

        return fileOrDirectory.delete();
    }

    /**
     * 计算缓存的大小
     */
    public static long getDirSize(File dir) throws Exception {
        // A null dir, or one whose listFiles() returns null, throws inside the try; the exception
        // is printed and the sum collected so far is returned, so a null dir counts as 0.
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getDirSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;

    }

    /**
     * Same walk as deleteRecursively, but the top call passes isRoot true so its directory
     * survives emptied, while recursive calls pass false; a root holding file x deletes x, keeps
     * root and returns true.
     */
    public static boolean deleteRecursivelyKeepRoot(File fileOrDirectory, boolean isRoot) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++)
                if (!deleteRecursivelyKeepRoot(new File(fileOrDirectory, children[i]), false))
                    return false;
        }

        if (isRoot)
            return true;

        return fileOrDirectory.delete();
    }

    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // Double.toString keeps the short decimal form before rounding half-up to two
                // places: 1,572,864 bytes gives 1536 KB, then 1.5 MB, which prints as 1.50.
                BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
                return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "";
            }
            double gigaByte = megaByte / 1024;
            if (gigaByte < 1) {
                BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
                return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "";
            }
            double teraByte = gigaByte / 1024;
            if (teraByte < 1) {
                BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
                return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "";
            }
            BigDecimal result4 = new BigDecimal(teraByte);
            return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "";
        }
    }
}
