package app.util2.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of a RequestCall: parseResponse runs on the network thread, the others on the main
 * thread.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onProgress(float progress, long total, int id) {
    }

    public abstract T parseResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
