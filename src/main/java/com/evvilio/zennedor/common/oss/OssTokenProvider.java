package com.evvilio.zennedor.common.oss;

import com.alibaba.sdk.android.oss.common.h.e;
import com.alibaba.sdk.android.oss.common.h.f;
import com.alibaba.sdk.android.oss.common.utils.d;
import com.evvilio.network.api.ApiCode;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.AccessOSS;

import io.reactivex.functions.Consumer;

import java.io.IOException;

public class OssTokenProvider extends e {
    private Consumer<AccessOSS> tokenCallback;
    /**
     * Volatile so that b() sees a token stored by c() or setFederationToken without taking the
     * lock.
     */
    private volatile f federationToken;

    /**
     * The token is built from the key id, key secret, security token and expiration of accessAOSS,
     * in that order.
     */
    public OssTokenProvider(AccessOSS accessAOSS) {
        String keyId = accessAOSS.getAccessKeyId();
        String keySecret = accessAOSS.getAccessKeySecret();
        String stsToken = accessAOSS.getSecurityToken();
        String expire = accessAOSS.getExpiration();
        federationToken = new f(keyId, keySecret, stsToken, expire);
    }

    public void setFederationToken(f federationToken) {
        this.federationToken = federationToken;
    }

    @Override
    public f b() {
        return federationToken;
    }

    // Refreshes the token when missing or within five minutes of expiry.
    @Override
    public synchronized f c() throws g3.a.a.a.a.b {
        // Example: if federationToken.a() gives 10000, a refresh starts once d.c() / 1000 exceeds
        // 9700.
        if (this.federationToken == null || d.c() / 1000L > federationToken.a() - 5 * 60) {
            if (federationToken != null) {
                com.alibaba.sdk.android.oss.common.d.a("token expired! current time: " + d.c() / 1000L + " token expired: "+federationToken.a());
            }
            // If a() throws, the old token is kept and the exception reaches the caller.
            f token = a();
            this.federationToken = token;
        }
        return this.federationToken;
    }

    public void setTokenCallback(Consumer<AccessOSS> tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public f a() throws g3.a.a.a.a.b {
        // Throws for an IOException, a null body, a code other than SUCCESS, or null data, so a
        // returned token always comes from a successful response.
        g3.g.b.a("OssHelper", "autoRefresh FederationToken");
        try {
            // Blocks the calling thread until the response arrives.
            BasePlatformResponse platformResponse = (BasePlatformResponse) IApi.getPlatformService().getAliServiceSTSAccessSync(IApi.getSharedToken()).execute().a();
            if (platformResponse == null) {
                throw new g3.a.a.a.a.b("body is null");
            }
            if(!ApiCode.PlatformCode.SUCCESS.equals(platformResponse.code)){
                throw new g3.a.a.a.a.b("code: "+ platformResponse.code+"| message: "+platformResponse.message);
            }
            if (platformResponse.data == null ) {
                throw new g3.a.a.a.a.b("body data is null");
            }
            AccessOSS accessOSS = (AccessOSS) platformResponse.data;
            String keyId = accessOSS.getAccessKeyId();
            String keySecret = accessOSS.getAccessKeySecret();
            String stsToken = accessOSS.getSecurityToken();
            String expire = accessOSS.getExpiration();

            try {
                // The callback receives the raw response data before the new token is returned to
                // c().
                if(tokenCallback != null) {
                    tokenCallback.accept(accessOSS);
                }
            }catch (Exception e){
                // a failing callback does not stop the token refresh
            }

            return new f(keyId, keySecret, stsToken, expire);
        } catch (IOException e) {
            throw new g3.a.a.a.a.b(e);
        }
    }
}
