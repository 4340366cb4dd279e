package app.media.image.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for image files.
 */
public class StreamUtils {

    /** Closes the stream if there is one, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
