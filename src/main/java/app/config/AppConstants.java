/*
 * Builds storage paths under an AppData folder on external storage or under the app cache
 * directory, and some getters create their folder through ensureDir.
 */
package app.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppConstants {
    /**
     * Zero is the default id value, shared as a constant.
     */
    public static final int DEFAULT_ID = 0;

    /**
     * Computed once when the class loads.
     */
    public static final String APP_ROOT_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AppData";

    public static final String EXPORT_DIR = APP_ROOT_DIR + File.separator + "export";

    public static String getCameraDirPath() {
        // Only this getter ends with a separator, so a file name can be appended directly.
        return ensureDir(APP_ROOT_DIR + File.separator + "camera") + File.separator;
    }

    public static String getImageDir() {
        // Unlike the other getters, this one does not create the folder.
        return APP_ROOT_DIR + File.separator + "image";
    }

    public static String getCacheDirPath(Context context) {
        return ensureDir(context.getCacheDir().getAbsolutePath() + File.separator + "download");
    }

    public static String getShareDataDirPath(Context context) {
        return ensureDir(context.getCacheDir().getAbsolutePath() + File.separator + "share");
    }

    /**
     * Returns the given path unchanged, whether or not the folder was created.
     */
    private static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
