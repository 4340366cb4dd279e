/*
 * A small push payload that names an aid, an order flag and the activity mode.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;

public class OrderPushMessage {
    public String aid;
    public boolean order;
    @SerializedName("activity_mode")
    public Integer activityMode;
}
