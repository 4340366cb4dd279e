/*
 * Handles the OSS result of one file in a batch upload and chains the next one. On success it
 * removes its key from the shared pending map, asks the owner to upload what remains and reports
 * this file's URL. On failure it only reports the error, so the chain stops and the failed file
 * stays in the map.
 */
package com.evvilio.zennedor.common.helper;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.evvilio.zennedor.common.oss.OssFederationCredentialProvider;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import app.log.Logger;

import java.util.Map;

class MultiFileUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult>{
    final OssUploadHelper owner;
    final OssFederationCredentialProvider ossConfig;
    final String bucketName;
    /**
     * One map is shared across every callback of a batch; each success shrinks it by one entry,
     * and an empty map ends the chain.
     */
    final Map pendingFiles;
    final String fileKey;
    final String bucket;
    final String folder;
    final OssUploadHelper.UploadListener callback;
    final String taskId;

    MultiFileUploadCallback(OssUploadHelper owner, OssFederationCredentialProvider ossConfig, String bucketName, Map pendingFiles, String fileKey, String bucket, String folder, OssUploadHelper.UploadListener callback, String taskId) {
        this.owner = owner;
        this.ossConfig = ossConfig;
        this.bucketName = bucketName;
        this.pendingFiles = pendingFiles;
        this.fileKey = fileKey;
        this.bucket = bucket;
        this.folder = folder;
        this.callback = callback;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        String url = this.owner.getObjectUrl(this.ossConfig, this.bucketName);
        Logger.d(OssUploadHelper.TAG, "uploadFile Upload Success " + url);
        this.pendingFiles.remove(this.fileKey);
        // upload the remaining files one after another
        if (!this.pendingFiles.isEmpty()) {
            // The next upload is started before this file's result is reported to the listener.
            this.owner.uploadBatchFiles(this.bucket, this.folder, this.pendingFiles, this.callback);
        }

        if (this.callback != null) {
            if (!TextUtils.isEmpty(url)) {
                // Reports with code 4, where the single-file callback uses 0; an empty URL is
                // reported as an error even though the upload itself succeeded.
                this.callback.onResult(this.taskId, url, this.fileKey, 4);
            } else {
                this.callback.onError(new Exception("bucketUrl error is null"), 4);
            }
        }

    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // Client and service exceptions are checked separately, so one failure can produce two
        // onError calls; no further upload is started.
        if (clientException != null) {
            clientException.printStackTrace();
            Logger.e(OssUploadHelper.TAG, "clientException:" + clientException.getMessage());
            if (this.callback != null) {
                this.callback.onError(clientException, 4);
            }
        }

        if (serviceException != null) {
            Logger.e(OssUploadHelper.TAG, "serviceException:" + serviceException.getMessage());
            if (this.callback != null) {
                this.callback.onError(serviceException, 4);
            }
        }

    }
}
