/*
 * Holds a level's remark and its day, month, quarter and year prices, mapped from snake_case JSON
 * keys by Gson.
 */
package com.evvilio.network.response;

import com.google.gson.annotations.SerializedName;

public class MemLevelPrice {

    public long level;
    public String remark;
    @SerializedName("price_day")
    public long priceDay;
    @SerializedName("price_quarter")
    public long priceQuarter;
    @SerializedName("price_month")
    public long priceMonth;
    @SerializedName("price_year")
    public long priceYear;

}
