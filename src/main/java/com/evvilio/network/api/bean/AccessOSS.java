/*
 * Holds the fields of an OSS credential reply as plain public strings, and each getter returns its
 * field unchanged. Nothing here checks, parses or refreshes the values, so a caller that needs
 * expiration as a time must parse it itself.
 */
package com.evvilio.network.api.bean;

/**
 * OSS STS credentials and target (endpoint, bucket) handed out by the platform.
 */
public class AccessOSS {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String expiration;
    public String endpoint;
    public String bucketName;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }
}
