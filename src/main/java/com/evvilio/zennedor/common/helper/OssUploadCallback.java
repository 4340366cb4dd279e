package com.evvilio.zennedor.common.helper;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.p1;
import com.alibaba.sdk.android.oss.model.q1;

import g3.a.a.a.a.f;
import g3.a.a.a.a.h.a;
import g3.g.b;

/**
 * Reports a single-file upload to the listener, always with type code 0.
 */
class OssUploadCallback implements a<p1, q1>{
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

    /**
     * The reported URL is the bucketUrl fixed at construction, not taken from the result. An empty
     * bucketUrl turns a successful upload into an onError call.
     */
    @Override
    public void a(p1 request, q1 result) {
        if (this.callback != null) {
            if (!TextUtils.isEmpty(this.bucketUrl)) {
                b.a(OssUploadHelper.TAG, "uploadFile Upload Success bucketUrl:" + this.bucketUrl);
                this.callback.onResult(this.objectKey, this.bucketUrl, this.fileName, 0);
            } else {
                this.callback.onError(new Exception("bucketUrl error is null"), 0);
            }
        }

    }

    /**
     * Client and service failures are checked separately. If both are present, the listener gets
     * two onError calls.
     */
    @Override
    public void a(p1 request, g3.a.a.a.a.b clientException, f serviceException) {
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
