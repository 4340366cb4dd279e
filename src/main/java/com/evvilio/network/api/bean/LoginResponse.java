/*
 * Carries a login reply on top of OriginPlatformResponse: token, uid, the impwd and imuser
 * strings, the token end time and the user data object. The keys token_etime and user_data map to
 * camelCase fields through SerializedName, while the other fields match their JSON keys by name.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;
import com.evvilio.network.response.data.UserInfoObj;

public class LoginResponse extends OriginPlatformResponse {
    public String token;
    public String uid;
    public String impwd;
    public String imuser;
    /**
     * Boxed, so a reply without token_etime leaves it null rather than 0.
     */
    @SerializedName("token_etime")
    public Float tokenETime;
    @SerializedName("user_data")
    public UserInfoObj userData;

    public String getImpwd() {
        return impwd;
    }

    public void setImpwd(String impwd) {
        this.impwd = impwd;
    }

    public String getImuser() {
        return imuser;
    }

    public void setImuser(String imuser) {
        this.imuser = imuser;
    }



    public UserInfoObj getUserData() {
        return userData;
    }

    public void setUserData(UserInfoObj userData) {
        this.userData = userData;
    }

    public Float getTokenETime() {
        return tokenETime;
    }

    public void setTokenETime(Float tokenETime) {
        this.tokenETime = tokenETime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
