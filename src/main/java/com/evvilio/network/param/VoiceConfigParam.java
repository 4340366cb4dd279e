/*
 * Holds appId and aid, both set through the constructor; Gson writes appId under the key app_id
 * and aid under its own name.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;

public class VoiceConfigParam {
    @SerializedName(value = "app_id")
    public String appId;
    public String aid;

    public VoiceConfigParam(String appId, String aid) {
        this.appId = appId;
        this.aid = aid;
    }
}
