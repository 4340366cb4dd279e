/*
 * Bundles an OSS credential provider with a request path and a local file path, all given together
 * at construction and left as public fields.
 */
package com.evvilio.zennedor.model;

import com.evvilio.zennedor.common.oss.OssFederationCredentialProvider;

public class LocalOSSClientAndParam {
    public OssFederationCredentialProvider localOSSClient;
    public String requestPath;
    public String localFilePath;

    public LocalOSSClientAndParam(OssFederationCredentialProvider localOSSClient, String requestPath, String localFilePath) {
        this.localOSSClient = localOSSClient;
        this.requestPath = requestPath;
        this.localFilePath = localFilePath;
    }
}
