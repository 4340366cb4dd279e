/*
 * Streams a response body into a file, creating the directory first, and posts progress to the
 * main thread after every chunk written.
 */
package app.util2.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.util2.OkHttpUtils;

import okhttp3.Response;

/**
 * Saves the response body as path/fileName, reporting the progress (0..1) and total length on
 * the main thread, and delivers the file.
 */
public abstract class ProgressCallback extends Callback<File> {
    private final String path;
    private final String fileName;

    public ProgressCallback(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    @Override
    public File parseResponse(Response response, final int id) throws Exception {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // contentLength is -1 when the length is unknown, and then every progress report is 0.
        final long total = response.body().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        // try-with-resources closes both streams even when a read or write throws; that exception
        // then reaches RequestCall's onError path.
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // E.g. 4096 of 16384 bytes gives 0.25; each loop pass makes a new final value, so
                // every posted lambda reports its own chunk's figure.
                final float progress = total > 0 ? done * 1f / total : 0f;
                OkHttpUtils.runOnMain(() -> onProgress(progress, total, id));
            }
            out.flush();
        }
        return file;
    }
}
