/*
 * Adds a numeric reward amount to the base platform response.
 */
package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;

public class CardRewardResponse extends OriginPlatformResponse {
    public double reward;
}
