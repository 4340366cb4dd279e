// Stand-in for the update-app library (com.vector.update_app, not served by Maven Central):
// the network interface the app implements for the update check and the apk download.
package com.vector.update_app;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback);

    interface FileCallback {
        void onProgress(float progress, long total);

        void onBefore();

        void onResponse(File file);

        void onError(String error);
    }

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }
}
