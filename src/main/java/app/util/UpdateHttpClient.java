package app.util;

import androidx.annotation.NonNull;

import com.vector.update_app.b;

import app.util2.OkHttpUtils;
import app.util2.callback.ProgressCallback;
import app.util2.callback.StringCallback;
import app.util2.request.GetRequest;
import app.util2.request.PostRequest;

import java.io.File;
import java.util.Map;

import okhttp3.c0;
import okhttp3.e;
import okhttp3.e0;

/**
 * 自定义下载App的方式
 */
public class UpdateHttpClient implements b {
    @Override
    public void a(@NonNull String url, @NonNull Map<String, String> params,
                               @NonNull final b.a callBack) {
        // Params are sent as form params of a POST request. On failure, the callback gets a
        // message built from the exception and the response.
        PostRequest postRequest = OkHttpUtils.post().url(url);
        postRequest.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(e call, e0 response, Exception e, int id) {
                        callBack.onError(buildErrorMessage(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.a(response);
                    }
                });
    }

    @Override
    public void b(@NonNull String url, @NonNull Map<String, String> params,
                                  @NonNull final b.a callBack) {
        // Same handling as the POST variant, with params sent on a GET request.
        GetRequest get = OkHttpUtils.get().url(url);
        get.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(e call, e0 response, Exception e, int id) {
                        callBack.onError(buildErrorMessage(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                            callBack.a(response);
                    }
                });
    }

    @Override
    public void a(@NonNull String url,
                                   @NonNull String path, @NonNull String fileName, @NonNull final b.b_2 callback) {
        // The file is written under path with fileName. Progress, the resulting file and errors
        // are each forwarded to the callback.
        OkHttpUtils.get().url(url).build().execute(new ProgressCallback(path, fileName) {
            @Override
            public void onError(e call, e0 response, Exception e, int id) {
                callback.onError(buildErrorMessage(e, response));
            }

            @Override
            public void onProgress(float progress, long total, int id) {
                callback.a(progress,total);
            }

            @Override
            public void onResponse(File response, int id) {
                    callback.a(response);
            }

            @Override
            public void onBefore(c0 request, int id) {
                // The base class handling runs before the callback is notified.
                super.onBefore(request, id);
                callback.a();
            }
        });
    }
}
