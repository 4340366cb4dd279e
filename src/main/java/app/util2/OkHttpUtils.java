package app.util2;

import android.os.Handler;
import android.os.Looper;

import app.util2.request.GetRequest;
import app.util2.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * Entry point of the small HTTP helper: builds GET and POST requests that run on OkHttp and
 * answer their callbacks on the main thread.
 */
public final class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler mainHandler;

    private OkHttpUtils() {
    }

    public static GetRequest get() {
        return new GetRequest();
    }

    public static PostRequest post() {
        return new PostRequest();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
