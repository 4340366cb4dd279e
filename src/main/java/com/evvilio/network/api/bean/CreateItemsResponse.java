/*
 * Holds the Gson-deserialized response to creating several items, where item_id is a list of
 * strings, unlike the single String in CreateItemResponse.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;

import java.util.List;

public class CreateItemsResponse extends OriginPlatformResponse {
    @SerializedName("item_id")
    public List<String> itemId;

    public CreateItemsResponse() {
    }

    public List<String> getItemId() {
        return itemId;
    }
}
