/*
 * Holds the Gson-deserialized response to creating a single item, which carries the new item_id as
 * a String.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;

public class CreateItemResponse extends OriginPlatformResponse {
	@SerializedName("item_id")
        public String itemId;

	public CreateItemResponse() {}

	public String getItemId() {
		return itemId;
	}
}
