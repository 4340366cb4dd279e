/*
 * Plain response bean holding a query time, a start and end time, order records, and a version
 * defaulting to serialVersionUID.
 */
package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;

import java.util.List;

public class OrderRecordStaResponse extends OriginPlatformResponse {

    public static final String serialVersionUID = "202011220708";
    public String version = serialVersionUID;
    public Long queryTime;
    public Long startTime;
    public Long endTime;
    public List<OrderRecord> data;
}
