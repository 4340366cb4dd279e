/*
 * Reports the outcome of a single OSS upload to an UploadListener and tags every report with code
 * 0. The URL is computed before the upload and passed in, so success only checks that it is
 * non-empty.
 */
package com.evvilio.zennedor.common.helper;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import app.log.Logger;

/**
 * Holds the listener plus the object key, URL and file name, which are passed back to the listener
 * unchanged.
 */
class OssUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult>{
    final OssUploadHelper owner;
    final OssUploadHelper.UploadListener callback;
    final String bucketUrl;
    final String objectKey;
    final String fileName;

    OssUploadCallback(OssUploadHelper owner, OssUploadHelper.UploadListener callback, String bucketUrl, String objectKey, String fileName) {
        this.owner = owner;
        this.callback = callback;
        this.bucketUrl = bucketUrl;
        this.objectKey = objectKey;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        if (this.callback != null) {
            // An empty precomputed bucketUrl turns a successful upload into an onError call.
            if (!TextUtils.isEmpty(this.bucketUrl)) {
                Logger.d(OssUploadHelper.TAG, "uploadFile Upload Success bucketUrl:" + this.bucketUrl);
                this.callback.onResult(this.objectKey, this.bucketUrl, this.fileName, 0);
            } else {
                this.callback.onError(new Exception("bucketUrl error is null"), 0);
            }
        }

    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // When both exceptions are present, the listener gets two onError calls, client first;
        // with no listener, client failures are only printed and service failures are dropped.
        if (clientException != null) {
            clientException.printStackTrace();
            if (this.callback != null) {
                this.callback.onError(clientException, 0);
            }
        }

        if (serviceException != null && this.callback != null) {
            this.callback.onError(serviceException, 0);
        }

    }
}
