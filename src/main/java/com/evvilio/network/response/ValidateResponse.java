package com.evvilio.network.response;

import com.evvilio.network.api.OriginPlatformResponse;

/**
 * Verification reply. The retry fields arrive as strings and must be parsed by callers; code and
 * message are inherited from OriginPlatformResponse.
 */
public class ValidateResponse extends OriginPlatformResponse {

    /**
     * Field names match the JSON keys directly, underscores included.
     */
    public String retry_count;
    public String retry_interval;

    public String getRetry_count() {
        return retry_count;
    }

    public String getRetry_interval() {
        return retry_interval;
    }

    public void setRetry_count(String retry_count) {
        this.retry_count = retry_count;
    }

    public void setRetry_interval(String retry_interval) {
        this.retry_interval = retry_interval;
    }

    @Override
    public String toString() {
        return "ValidateResponse{" +
                "code='" + code + '\'' +
                ", retry_count='" + retry_count + '\'' +
                ", retry_interval='" + retry_interval + '\'' +
                '}';
    }

}
