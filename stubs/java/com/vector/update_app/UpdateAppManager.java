// Stand-in for the update-app library (com.vector.update_app, not served by Maven Central):
// asks the update URL through the app's HttpManager, lets the callback parse the answer and,
// when a newer version is offered, shows a dialog whose confirm button downloads the apk into
// the target path.
package com.vector.update_app;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private final Builder builder;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    public void checkNewApp(final UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onBefore();
        Map<String, String> params = new HashMap<>();
        if (!builder.ignoreDefParams) {
            try {
                PackageInfo info = builder.activity.getPackageManager().getPackageInfo(builder.activity.getPackageName(), 0);
                if (info.versionName != null) {
                    params.put("version", info.versionName);
                }
            } catch (Exception e) {
                handle(e);
            }
        }
        HttpManager.Callback httpCallback = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                if (result != null) {
                    processData(result, callback);
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (builder.post) {
            builder.httpManager.asyncPost(builder.updateUrl, params, httpCallback);
        } else {
            builder.httpManager.asyncGet(builder.updateUrl, params, httpCallback);
        }
    }

    private void processData(String result, UpdateCallback callback) {
        try {
            updateApp = callback.parseJson(result);
            if (updateApp.isUpdate()) {
                callback.hasNewApp(updateApp, this);
            } else {
                callback.noNewApp("no new version");
            }
        } catch (Exception e) {
            handle(e);
            callback.noNewApp(e.getMessage());
        }
    }

    public void showDialogFragment() {
        final Activity activity = builder.activity;
        // Returns with no dialog when targetPath is empty; the library's build() instead fills
        // targetPath with the app's cache directory, so there the dialog still shows.
        if (updateApp == null || TextUtils.isEmpty(builder.targetPath) || activity == null || activity.isFinishing()) {
            return;
        }
        // A plain AlertDialog with the new version as title and the update log as message; the
        // values given to setTopPic, setThemeColor and hideDialogOnDownloading are stored but
        // never read, unlike the library, which shows its own styled update dialog fragment.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(updateApp.getNewVersion())
                .setMessage(updateApp.getUpdateLog())
                .setPositiveButton(android.R.string.ok, (d, which) -> download());
        if (!updateApp.isConstraint()) {
            dialog.setNegativeButton(android.R.string.cancel, (d, which) -> {
                if (builder.dialogListener != null) {
                    builder.dialogListener.onUpdateNotifyDialogCancel(updateApp);
                }
            });
        }
        dialog.setCancelable(!updateApp.isConstraint()).show();
    }

    private void download() {
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        builder.httpManager.download(url, builder.targetPath, fileName, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onBefore() {
            }

            // The downloaded file is not used and progress is ignored, so nothing gets installed;
            // the library's dialog shows the download progress and then opens the installer for
            // the apk.
            @Override
            public void onResponse(File file) {
            }

            @Override
            public void onError(String error) {
                handle(new Exception(error));
            }
        });
    }

    /**
     * Downloads the bean's apk into its target path through its HttpManager and reports to the
     * callback; the file is handed to onFinish (no installer runs here).
     */
    public static void download(final android.content.Context context, final UpdateAppBean bean,
                                final com.vector.update_app.service.DownloadService.DownloadCallback callback) {
        String url = bean.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        bean.getHttpManager().download(url, bean.getTargetPath(), fileName, new HttpManager.FileCallback() {
            private boolean maxSet;

            @Override
            public void onProgress(float progress, long total) {
                if (!maxSet) {
                    maxSet = true;
                    callback.setMax(total);
                }
                callback.onProgress(progress, total);
            }

            @Override
            public void onBefore() {
                callback.onStart();
            }

            @Override
            public void onResponse(File file) {
                callback.onFinish(file);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    private void handle(Exception e) {
        if (builder.exceptionHandler != null) {
            builder.exceptionHandler.onException(e);
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private boolean post;
        private boolean ignoreDefParams;
        private boolean hideDialog;
        private int topPic;
        private int themeColor;
        private String targetPath;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setIgnoreDefParams(boolean ignoreDefParams) {
            this.ignoreDefParams = ignoreDefParams;
            return this;
        }

        public Builder hideDialogOnDownloading() {
            this.hideDialog = true;
            return this;
        }

        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || TextUtils.isEmpty(updateUrl)) {
                throw new NullPointerException("activity, httpManager and updateUrl are required");
            }
            return new UpdateAppManager(this);
        }
    }
}
