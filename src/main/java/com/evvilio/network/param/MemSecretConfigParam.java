/*
 * Carries an app id, serialized by Gson under the key app_id, together with aid.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;

/**
 * 密钥是否存在参数
 */
public class MemSecretConfigParam {

    @SerializedName("app_id")
    public String appId;
    public String aid;

    public MemSecretConfigParam(String appId, String aid) {
        this.appId = appId;
        this.aid = aid;
    }

}
