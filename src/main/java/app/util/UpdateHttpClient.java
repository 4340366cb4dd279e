/*
 * Adapts the update library's HttpManager interface to the OkHttpUtils request wrapper, for
 * version checks and package downloads. GET and POST pass params through and forward the text
 * body. Download writes to path/fileName while relaying progress and the finished File. Every
 * error callback receives text from buildErrorMessage.
 */
package app.util;

import androidx.annotation.NonNull;

import com.vector.update_app.HttpManager;

import app.util2.OkHttpUtils;
import app.util2.callback.ProgressCallback;
import app.util2.callback.StringCallback;
import app.util2.request.GetRequest;
import app.util2.request.PostRequest;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义下载App的方式
 */
public class UpdateHttpClient implements HttpManager {
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params,
                               @NonNull final Callback callBack) {
        // Params go through params() on the request, so this POST sends form fields, not a JSON
        // body.
        PostRequest postRequest = OkHttpUtils.post().url(url);
        postRequest.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callBack.onError(buildErrorMessage(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onResponse(response);
                    }
                });
    }

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params,
                                  @NonNull final Callback callBack) {
        GetRequest get = OkHttpUtils.get().url(url);
        get.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callBack.onError(buildErrorMessage(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                            callBack.onResponse(response);
                    }
                });
    }

    @Override
    public void download(@NonNull String url,
                                   @NonNull String path, @NonNull String fileName, @NonNull final FileCallback callback) {
        // ProgressCallback receives the target directory and file name, and the update library
        // gets the resulting File in onResponse.
        OkHttpUtils.get().url(url).build().execute(new ProgressCallback(path, fileName) {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                callback.onError(buildErrorMessage(e, response));
            }

            @Override
            public void onProgress(float progress, long total, int id) {
                // Forwards the progress fraction and total byte count. The request id is dropped.
                callback.onProgress(progress,total);
            }

            @Override
            public void onResponse(File response, int id) {
                    callback.onResponse(response);
            }

            @Override
            public void onBefore(Request request, int id) {
                // The base onBefore runs before the update library is told the download is
                // starting.
                super.onBefore(request, id);
                callback.onBefore();
            }
        });
    }

    /**
     * Builds the error text for the update library. String.valueOf turns a null exception message
     * into "null". When an HTTP response exists, its status is appended: message "timeout" with a
     * 404 "Not Found" gives "timeout (404 Not Found)".
     */
    private static String buildErrorMessage(Exception e, Response response) {
        StringBuilder message = new StringBuilder(String.valueOf(e.getMessage()));
        if (response != null) {
            message.append(" (").append(response.code()).append(' ').append(response.message()).append(')');
        }
        return message.toString();
    }
}
