/*
 * Platform response whose aid field holds a list of activity id strings.
 */
package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;

import java.util.List;

public class ActivityIdListResponse extends OriginPlatformResponse {
    public List<String> aid;

    public List<String> getAid() {
        return aid;
    }
}
