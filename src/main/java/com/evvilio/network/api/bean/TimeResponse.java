/*
 * Response model extending OriginPlatformResponse, whose JSON server_time value Gson maps into
 * serverTime.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;

public class TimeResponse extends OriginPlatformResponse {
    @SerializedName("server_time")
    public Long serverTime;
}
