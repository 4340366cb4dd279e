/*
 * Compares the installed versionCode with the server's latest version info and can download a
 * newer APK. onCreate binds the views and calls checkVersion(true). The result of that check sets
 * both the screen texts and the action button's label. onClick uses that label as the state: the
 * check_new_version label reruns the check, and the download_and_update label starts downloadApk
 * with versionInfo's url. versionInfo holds the response only when the server reports a higher
 * versionCode. The downloading flag stops a second download from starting while one is running.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.VersionInfoResponse;
import com.evvilio.network.util.DateUtils;

import app.config.AppConstants;
import app.util.ToastUtils;
import app.util.UpdateHttpClient;

import java.io.File;

public class CheckNewVersionActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionTitleText;
    private TextView newVersionText;
    private TextView noteText;
    private View loadingView;
    private Button actionButton;

    /**
     * Set only in the branch where the server's versionCode is higher, the same branch that
     * switches the button to download_and_update; every other outcome clears it and resets the
     * label.
     */
    private VersionInfoResponse versionInfo;
    /**
     * Set true just before the download is requested and again in onStart, then cleared in onError
     * and onFinish; while it is true, tapping download only shows a toast.
     */
    private boolean downloading = false;

    private void initViews() {
        loadingView = findViewById(R.id.layout_loading);

        versionTitleText = findViewById(R.id.version_title);
        newVersionText = findViewById(R.id.new_version);
        noteText = findViewById(R.id.note);

        actionButton = findViewById(R.id.action);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.action:
                // The branch is chosen by comparing the button's current text with the string
                // resources, so any other code that changes the label also changes what the next
                // tap does.
                if (getString(R.string.check_new_version).equals(actionButton.getText())) {
                    checkVersion(false);
                } else if (getString(R.string.download_and_update).equals(actionButton.getText())) {
                    if (downloading) {
                        ToastUtils.showResource(R.string.download_backgroundly);
                    } else {
                        downloadApk(versionInfo.url);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_version);
        initViews();

        checkVersion(true);
    }

    private void checkVersion(boolean showLoading) {
        showWaitDialog();
        // loadingView is INVISIBLE during the first check (showLoading true) and VISIBLE for a
        // manual re-check; both callbacks make it VISIBLE afterwards.
        loadingView.setVisibility(showLoading ? View.INVISIBLE : View.VISIBLE);
        addDisposable(IApi.getPlatformService()
                .getNewVersionInfo()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    // The last-check time is saved for every response that arrives, valid or not,
                    // but not when the request errors.
                    CachePreference.INSTANCE.setLastCheckNewVersionTime(DateUtils.getCurrentTime());
                    // A null response, or one failing checkValid, is treated as "current version
                    // is new" and offers another check.
                    if (response != null && response.checkValid()) {
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // For example, installed 12 against server 10 shows
                        // current_version_is_new, 12 against 12 shows current_version_is_latest,
                        // and 12 against 13 stores the response and offers download_and_update.
                        if (packageInfo.versionCode > response.versionCode) {
                            versionInfo = null;
                            versionTitleText.setText(R.string.current_version_is_new);
                            actionButton.setText(R.string.check_new_version);
                            newVersionText.setVisibility(View.INVISIBLE);
                            noteText.setVisibility(View.INVISIBLE);
                        } else if (packageInfo.versionCode == response.versionCode) {
                            versionInfo = null;
                            versionTitleText.setText(R.string.current_version_is_latest);
                            actionButton.setText(R.string.check_new_version);
                            newVersionText.setVisibility(View.INVISIBLE);
                            noteText.setVisibility(View.INVISIBLE);
                        } else {
                            versionInfo = response;
                            versionTitleText.setText(getString(R.string.found_new_version_title, response.versionName));
                            actionButton.setText(R.string.download_and_update);
                            newVersionText.setText(getString(R.string.app_version, response.versionName));
                            noteText.setText(response.note);
                            newVersionText.setVisibility(View.VISIBLE);
                            noteText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        versionInfo = null;
                        versionTitleText.setText(R.string.current_version_is_new);
                        actionButton.setText(R.string.check_new_version);
                    }
                    dismissWaitDialog();
                    loadingView.setVisibility(View.VISIBLE);
                }, throwable -> {
                    // A failed request is shown like an up-to-date result: the texts are reset,
                    // versionInfo is cleared and the error is shown in a toast.
                    versionInfo = null;
                    dismissWaitDialog();
                    versionTitleText.setText(R.string.current_version_is_new);
                    actionButton.setText(R.string.check_new_version);
                    newVersionText.setVisibility(View.INVISIBLE);
                    noteText.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    ToastUtils.showError(this, throwable);
                }));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckNewVersionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the download configuration from the url, the app's cache directory as the target, and
     * UpdateHttpClient as the HTTP manager. downloading is set before the call, so a second tap
     * that comes before onStart is already rejected.
     */
    public void downloadApk(String url) {
        UpdateAppBean updateConfig = new UpdateAppBean();
        updateConfig.setApkFileUrl(url);

        updateConfig.setTargetPath(AppConstants.getCacheDirPath(this));
        updateConfig.setHttpManager(new UpdateHttpClient());

        downloading = true;
        UpdateAppManager.download(this, updateConfig, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                Log.d(tag, "onStart() called");
                downloading = true;
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                Log.d(tag, "onInstallAppAndAppOnForeground() called with: file = [" + file + "]");
                return false;
            }

            @Override
            public void onError(String msg) {
                // Clearing the flag on error lets the next tap on download_and_update try again.
                downloading = false;
                Log.e(tag, "onError() called with: msg = [" + msg + "]");
            }

            @Override
            public void setMax(long totalSize) {
                Log.d(tag, "setMax() called with: totalSize = [" + totalSize + "]");
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                Log.d(tag, "onProgress() called with: progress = [" + progress + "], totalSize = [" + totalSize + "]");
            }

            @Override
            public boolean onFinish(File file) {
                Log.d(tag, "onFinish() called with: file = [" + file.getAbsolutePath() + "]");
                // Clearing the flag here allows a new download after this one completes; the other
                // callbacks only log.
                downloading = false;
                return true;
            }
        });
    }
}
