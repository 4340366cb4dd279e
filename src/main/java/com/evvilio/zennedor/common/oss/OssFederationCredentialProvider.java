package com.evvilio.zennedor.common.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;

/**
 * An OSS client built with an OssTokenProvider as its credential provider; every constructor also
 * keeps that provider so getTokenProvider() can hand it back. The session token is a separate
 * string held only for callers: it starts null, and this class never reads it beyond its getter.
 */
public class OssFederationCredentialProvider extends OSSClient {
    private String sessionToken = null;
    private OssTokenProvider tokenProvider;

    public OssFederationCredentialProvider(Context context, String endpoint, OssTokenProvider tokenProvider) {
        super(context, endpoint, tokenProvider);
        this.tokenProvider = tokenProvider;
    }

    public OssFederationCredentialProvider(Context context, String endpoint, OssTokenProvider tokenProvider, ClientConfiguration conf) {
        super(context, endpoint, tokenProvider, conf);
        this.tokenProvider = tokenProvider;
    }

    /**
     * Passes no endpoint to the superclass, unlike the other two constructors.
     */
    public OssFederationCredentialProvider(Context context, OssTokenProvider tokenProvider, ClientConfiguration conf) {
        super(context, tokenProvider, conf);
        this.tokenProvider = tokenProvider;
    }

    /**
     * 设置security token.
     */
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public OssTokenProvider getTokenProvider() {
        return tokenProvider;
    }
}
