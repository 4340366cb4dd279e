/*
 * Wraps a built OkHttp request and its id; execute enqueues it on the shared client, parses the
 * body on OkHttp's thread and posts each callback step to the main thread.
 */
package app.util2.request;

import java.io.IOException;

import app.util2.OkHttpUtils;
import app.util2.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request: execute sends it asynchronously and reports to the callback on the main
 * thread; a non-2xx answer is reported as an error with its response.
 */
public class RequestCall {
    private final Request request;
    private final int id;

    RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public <T> void execute(final Callback<T> callback) {
        // Posted before enqueueing, so onBefore is queued on the main thread ahead of any result
        // posted later.
        OkHttpUtils.runOnMain(() -> callback.onBefore(request, id));
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpUtils.runOnMain(() -> callback.onError(call, null, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status, e.g. 404, skips parseResponse and reports an IOException
                    // carrying the code.
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed, response code " + response.code());
                        OkHttpUtils.runOnMain(() -> callback.onError(call, response, e, id));
                        return;
                    }
                    T result = callback.parseResponse(response, id);
                    OkHttpUtils.runOnMain(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    // Any exception from parseResponse, such as a failed file write, becomes
                    // onError with the response attached.
                    OkHttpUtils.runOnMain(() -> callback.onError(call, response, e, id));
                } finally {
                    // The response closes in every branch before onResponse runs on the main
                    // thread, so parseResponse must read the whole body itself.
                    response.close();
                }
            }
        });
    }
}
