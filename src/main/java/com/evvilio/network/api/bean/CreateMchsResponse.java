/*
 * Holds the Gson-deserialized response whose mid key holds a list of strings rather than the
 * single value found in CreateMchResponse.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;

import java.util.List;

public class CreateMchsResponse extends OriginPlatformResponse {

    @SerializedName("mid")
    public List<String> mid;

    public CreateMchsResponse() {
    }

    public List<String> getMid() {
        return mid;
    }
}
