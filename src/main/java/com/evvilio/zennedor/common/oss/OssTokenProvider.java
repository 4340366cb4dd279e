package com.evvilio.zennedor.common.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.evvilio.network.api.ApiCode;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.AccessOSS;

import io.reactivex.functions.Consumer;

import app.log.Logger;

import java.io.IOException;

public class OssTokenProvider extends OSSFederationCredentialProvider {
    private Consumer<AccessOSS> tokenCallback;
    /**
     * Volatile so that getCachedToken() sees a token stored by getValidFederationToken() or setFederationToken without taking the
     * lock.
     */
    private volatile OSSFederationToken federationToken;

    /**
     * The token is built from the key id, key secret, security token and expiration of accessAOSS,
     * in that order.
     */
    public OssTokenProvider(AccessOSS accessAOSS) {
        String keyId = accessAOSS.getAccessKeyId();
        String keySecret = accessAOSS.getAccessKeySecret();
        String stsToken = accessAOSS.getSecurityToken();
        String expire = accessAOSS.getExpiration();
        federationToken = new OSSFederationToken(keyId, keySecret, stsToken, expire);
    }

    public void setFederationToken(OSSFederationToken federationToken) {
        this.federationToken = federationToken;
    }

    @Override
    public OSSFederationToken getCachedToken() {
        return federationToken;
    }

    // Refreshes the token when missing or within five minutes of expiry.
    @Override
    public synchronized OSSFederationToken getValidFederationToken() throws ClientException {
        // Example: if getExpiration() gives 10000, a refresh starts once the skewed time / 1000 exceeds
        // 9700.
        if (this.federationToken == null || DateUtil.getFixedSkewedTimeMillis() / 1000L > federationToken.getExpiration() - 5 * 60) {
            if (federationToken != null) {
                OSSLog.logDebug("token expired! current time: " + DateUtil.getFixedSkewedTimeMillis() / 1000L + " token expired: "+federationToken.getExpiration());
            }
            // If getFederationToken() throws, the old token is kept and the exception reaches the caller.
            OSSFederationToken token = getFederationToken();
            this.federationToken = token;
        }
        return this.federationToken;
    }

    public void setTokenCallback(Consumer<AccessOSS> tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        // Throws for an IOException, a null body, a code other than SUCCESS, or null data, so a
        // returned token always comes from a successful response.
        Logger.log("OssHelper", "autoRefresh FederationToken");
        try {
            // Blocks the calling thread until the response arrives.
            BasePlatformResponse platformResponse = (BasePlatformResponse) IApi.getPlatformService().getAliServiceSTSAccessSync(IApi.getSharedToken()).execute().body();
            if (platformResponse == null) {
                throw new ClientException("body is null");
            }
            if(!ApiCode.PlatformCode.SUCCESS.equals(platformResponse.code)){
                throw new ClientException("code: "+ platformResponse.code+"| message: "+platformResponse.message);
            }
            if (platformResponse.data == null ) {
                throw new ClientException("body data is null");
            }
            AccessOSS accessOSS = (AccessOSS) platformResponse.data;
            String keyId = accessOSS.getAccessKeyId();
            String keySecret = accessOSS.getAccessKeySecret();
            String stsToken = accessOSS.getSecurityToken();
            String expire = accessOSS.getExpiration();

            try {
                // The callback receives the raw response data before the new token is returned to
                // getValidFederationToken().
                if(tokenCallback != null) {
                    tokenCallback.accept(accessOSS);
                }
            }catch (Exception e){
                // a failing callback does not stop the token refresh
            }

            return new OSSFederationToken(keyId, keySecret, stsToken, expire);
        } catch (IOException e) {
            throw new ClientException(e);
        }
    }
}
