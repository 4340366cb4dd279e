/*
 * Holds a Gson-deserialized totals response for a time range, made up of pay and wepay totals plus
 * per-item ItemConsume totals, read from snake_case JSON keys.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;
import com.evvilio.network.param.ItemConsume;

import java.util.List;

public class ConsumeStaResponse extends OriginPlatformResponse{

    /**
     * A String constant, not Java serialization's long, used only as the default value of version.
     */
    public static final String serialVersionUID = "2019091806";

    public String version = serialVersionUID;

    public Long startTime;
    public Long endTime;
    public Long queryTime;

    @SerializedName("pay_total")
    public Double payTotal;
    @SerializedName("wepay_total")
    public Double wepayTotal;

    @SerializedName("item_total")
    public List<ItemConsume> itemTotal;

}
