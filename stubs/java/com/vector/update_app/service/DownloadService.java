// Stand-in for the update-app library (com.vector.update_app, not served by Maven Central):
// the download callback; the stand-in downloads through the bean's HttpManager in
// UpdateAppManager.download instead of a service.
package com.vector.update_app.service;

import java.io.File;

public class DownloadService {

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }
}
