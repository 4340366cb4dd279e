/*
 * Holds a Gson-deserialized response whose data field is a list of GoodsItem records, which can be
 * read through getData and printed through toString.
 */
package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;

import java.util.List;

public class GoodsItemResponse extends OriginPlatformResponse {
    /**
     * data has no setter and is filled only by deserialization; it stays null when the JSON has no
     * data key.
     */
    private List<GoodsItem> data;

    public List<GoodsItem> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GoodsItemResponse{" +
                "data=" + data +
                '}';
    }
}
