/*
 * Platform response whose aid field holds a single activity id string.
 */
package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;

public class ActivityIdResponse extends OriginPlatformResponse {
    public String aid;

    public String getAid() {
        return aid;
    }
}
