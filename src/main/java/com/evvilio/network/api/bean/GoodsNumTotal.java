/*
 * Pairs a mid with its num_total count as Integer fields, with getters for both; either one is
 * null when its JSON key is missing.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;

public class GoodsNumTotal {

    public Integer mid;

    @SerializedName("num_total")

    public Integer numTotal;

    public Integer getMid() {
        return mid;
    }

    public Integer getNumTotal() {
        return numTotal;
    }
}
